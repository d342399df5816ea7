/* Stand-in for the game SDK's ChannelPaySucceed event (not served by any registry): a plain event class. */
package com.pingan.event.channel;

public class ChannelPaySucceed {
    private final int code;
    private final String data;

    public ChannelPaySucceed(int code, String data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}

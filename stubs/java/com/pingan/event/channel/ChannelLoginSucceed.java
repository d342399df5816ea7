/* Stand-in for the game SDK's ChannelLoginSucceed event (not served by any registry): a plain event class. */
package com.pingan.event.channel;

public class ChannelLoginSucceed {
    private final String data;

    public ChannelLoginSucceed(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}

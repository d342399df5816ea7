/* Stand-in for the game SDK's ChannelPayFailed event (not served by any registry): a plain event class. */
package com.pingan.event.channel;

public class ChannelPayFailed {
    private final int code;
    private final String message;

    public ChannelPayFailed(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

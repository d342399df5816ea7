/* Stand-in for the game SDK's ChannelLoginFailed event (not served by any registry): a plain event class. */
package com.pingan.event.channel;

public class ChannelLoginFailed {
    private final String message;

    public ChannelLoginFailed(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

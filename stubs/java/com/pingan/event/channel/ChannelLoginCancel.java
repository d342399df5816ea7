/* Stand-in for the game SDK's ChannelLoginCancel event (not served by any registry): a plain event class. */
package com.pingan.event.channel;

public class ChannelLoginCancel {

    public ChannelLoginCancel() {
    }
}

/* Stand-in for the game SDK's ChannelPayCancel event (not served by any registry): a plain event class. */
package com.pingan.event.channel;

public class ChannelPayCancel {

    public ChannelPayCancel() {
    }
}

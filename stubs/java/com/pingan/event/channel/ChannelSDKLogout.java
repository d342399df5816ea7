/* Stand-in for the game SDK's ChannelSDKLogout event (not served by any registry): a plain event class. */
package com.pingan.event.channel;

public class ChannelSDKLogout {

    public ChannelSDKLogout() {
    }
}

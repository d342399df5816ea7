package com.pingan.mushroom.event;

/**
 * Asks the hall to check the network again and reopen home when it must.
 */
public class RefreshWebviewEvent {
}

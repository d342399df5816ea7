/*
 * Data-free event; only its class identifies it to a receiver.
 */
package com.pingan.gamecenter.event;

public class YkLoginEvent {
}

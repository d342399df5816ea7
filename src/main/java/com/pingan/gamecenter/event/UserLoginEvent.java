/*
 * An event with no fields; any two instances carry identical information.
 */
package com.pingan.gamecenter.event;

public class UserLoginEvent {
}

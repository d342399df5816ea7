/*
 * Marker event with no members beyond those inherited from Object.
 */
package com.pingan.gamecenter.event;

public class UserLogoutEvent {
}

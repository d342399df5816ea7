/*
 * Plain marker class; receivers distinguish it solely by its type.
 */
package com.pingan.gamecenter.event;

public class UserUpgradeEvent {
}

/*
 * Empty event type whose only meaning comes from being this class.
 */
package com.pingan.gamecenter.event;

public class ReDownloadEvent {
}

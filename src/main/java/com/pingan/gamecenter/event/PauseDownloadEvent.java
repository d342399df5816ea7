/*
 * Carries no data, so its class alone tells a receiver what happened.
 */
package com.pingan.gamecenter.event;

public class PauseDownloadEvent {
}

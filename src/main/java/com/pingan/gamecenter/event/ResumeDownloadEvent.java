/*
 * Holds no state; instances are interchangeable and differ from other events only by type.
 */
package com.pingan.gamecenter.event;

public class ResumeDownloadEvent {
}

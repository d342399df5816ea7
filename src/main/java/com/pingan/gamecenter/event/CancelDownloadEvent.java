/*
 * Field-less event type; a receiver can recognise it only by its class.
 */
package com.pingan.gamecenter.event;

public class CancelDownloadEvent {
}

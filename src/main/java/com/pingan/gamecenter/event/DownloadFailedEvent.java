package com.pingan.gamecenter.event;

/**
 * description：下载失败事件
 */
public class DownloadFailedEvent {
}

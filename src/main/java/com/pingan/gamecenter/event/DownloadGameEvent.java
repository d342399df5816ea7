package com.pingan.gamecenter.event;

/**
 * 下载游戏事件
 */
public class DownloadGameEvent {
}

/*
 * Event carrying a game's download info and a progress value, both read through getters; only the
 * two-argument constructor fills them.
 */
package com.pingan.gamecenter.event;

import com.pingan.gamecenter.manager.GamePackageManager;

/**
 * description：下载进度更新事件
 */
public class DownloadProgressEvent {

    // 游戏的信息
    private GamePackageManager.DownLoadGameInfo gameInfo;
    // 游戏已经下载的百分比
    private int progress;


    /**
     * @param gameInfo 游戏的信息
     * @param progress 游戏已经下载的百分比
     */
    public DownloadProgressEvent(GamePackageManager.DownLoadGameInfo gameInfo, int progress) {
        this.gameInfo = gameInfo;
        // Progress is stored as given, with no check that it lies within 0 to 100.
        this.progress = progress;
    }

    /**
     * Leaves gameInfo null and progress 0, since nothing can set them afterwards.
     */
    public DownloadProgressEvent() {
    }

    /**
     * @return 游戏的信息
     */
    public GamePackageManager.DownLoadGameInfo getGameInfo() {
        return gameInfo;
    }

    /**
     * @return 游戏已经下载的百分比
     */
    public int getProgress() {
        return progress;
    }
}

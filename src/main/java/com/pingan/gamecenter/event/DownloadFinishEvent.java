/*
 * Event pairing a downloaded game's info with a success flag; both are set once in the constructor
 * and read back only through getters, with no setters.
 */
package com.pingan.gamecenter.event;

import com.pingan.gamecenter.manager.GamePackageManager;

/**
 * description：下载结束事件
 */
public class DownloadFinishEvent {
    // 游戏的信息
    private GamePackageManager.DownLoadGameInfo gameInfo;
    // 游戏下载是否成功
    private boolean success;

    /**
     * 构造
     *
     * @param gameInfo 游戏信息
     * @param success  游戏下载是否成功
     */
    public DownloadFinishEvent(GamePackageManager.DownLoadGameInfo gameInfo, boolean success) {
        // The game info is kept as passed, so a null here comes back unchanged from getGameInfo.
        this.gameInfo = gameInfo;
        this.success = success;
    }

    /**
     * 获得游戏的信息
     */
    public GamePackageManager.DownLoadGameInfo getGameInfo() {
        return gameInfo;
    }

    /**
     * 返回游戏下载是否成功
     */
    public boolean isSuccess() {
        return success;
    }
}

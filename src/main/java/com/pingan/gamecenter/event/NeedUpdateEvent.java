/*
 * Carries a download URL, a game id and an int update flag. All three are fixed at construction
 * because the class has no setters.
 */
package com.pingan.gamecenter.event;

/**
 * 游戏需要下载或更新的事件
 */
public class NeedUpdateEvent {
    private String downloadUrl;
    private int gameId;
    private int updateFlag;

    public NeedUpdateEvent(String downloadUrl, int gameId, int updateFlag) {
        this.downloadUrl = downloadUrl;
        this.gameId = gameId;
        this.updateFlag = updateFlag;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getGameId() {
        return gameId;
    }

    public int getUpdateFlag() {
        return updateFlag;
    }
}

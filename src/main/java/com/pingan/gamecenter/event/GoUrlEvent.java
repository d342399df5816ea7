/*
 * Event holding one URL string, set at construction and read back through getUrl.
 */
package com.pingan.gamecenter.event;

/**
 * 跳转到一个连接的事件
 */
public class GoUrlEvent {
    private String url;

    public GoUrlEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

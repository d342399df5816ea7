package com.pingan.gamecenter.event;

/**
 * 用户中心事件
 */
public class UserCenterEvent {
}

/*
 * Mutable event filled through setters with a code and a state; only the code can be read back.
 */
package com.pingan.gamecenter.event;

/**
 * description：微信登录授权获取code成功响应事件
 */
public class WXLoginResultEvent {
	private String code;
	
	private String state;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setState(String state) {
		this.state = state;
	}
}

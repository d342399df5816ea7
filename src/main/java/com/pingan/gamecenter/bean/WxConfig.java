/*
 * Holds the app id, read once from a string resource on the first getInstance call, using
 * AppContext's Context.
 */
package com.pingan.gamecenter.bean;

import com.pingan.gamecenter.AppContext;
import com.pingan.mushroom.R;

/**
 * WeChat login settings (res/values/settings.xml).
 */
public class WxConfig {
    private static WxConfig instance;
    private final String appId;

    private WxConfig() {
        appId = AppContext.getContext().getString(R.string.setting_wx_app_id);
    }

    public static synchronized WxConfig getInstance() {
        if (instance == null) {
            instance = new WxConfig();
        }
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * The login parameter is this object itself; LoginRequestUtil.wxLogin sends its app id.
     */
    public WxConfig getLoginParam() {
        return this;
    }
}

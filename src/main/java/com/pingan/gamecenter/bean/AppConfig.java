/*
 * Reads the home URL, app name and app key from string resources once, on the first getInstance
 * call, through the Context that AppContext holds. The values do not change afterwards.
 */
package com.pingan.gamecenter.bean;

import android.content.Context;

import com.pingan.gamecenter.AppContext;
import com.pingan.mushroom.R;

/**
 * The hall's settings (res/values/settings.xml); also the parameters of the device login.
 */
public class AppConfig {
    private static AppConfig instance;
    private final String homeUrl;
    private final String appName;
    private final String appKey;

    private AppConfig(Context context) {
        homeUrl = context.getString(R.string.setting_home_url);
        appName = context.getString(R.string.app_name);
        appKey = context.getString(R.string.setting_app_key);
    }

    /**
     * Synchronized, so two threads cannot build two instances. AppContext.onCreate must have run
     * first, or the null Context fails in the constructor.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig(AppContext.getContext());
        }
        return instance;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Returns this same object; LoginRequestUtil.deviceLogin reads only the app key from it.
     */
    public AppConfig getDeviceLoginParam() {
        return this;
    }
}

/*
 * Every login-server call is built here from SERVER_URL plus a method name. Each public method
 * turns its arguments into alternating name and value strings for post, which drops the null
 * values, collects the rest in a map and hands it with the caller's Volley listeners to client.
 * init must run before any request, because it creates client and splits the channel settings into
 * mainChannels and otherChannels. Replies reach the listeners as strings.
 */
package com.pingan.gamecenter.helper;

import android.content.Context;

import com.android.volley.Response;
import com.pingan.gamecenter.AppContext;
import com.pingan.gamecenter.bean.AppConfig;
import com.pingan.gamecenter.bean.WxConfig;
import com.pingan.mushroom.R;
import com.xiaomi.gamecenter.sdk.c;

import java.util.HashMap;
import java.util.Map;

/**
 * Every request to the login server: one POST to the server URL of the settings plus the
 * method's name, with its arguments as parameters.
 */
public class LoginRequestUtil {
    /**
     * Read during static initialization, so this class must not be loaded before
     * AppContext.onCreate sets the Context. Method names are appended with no separator: a setting
     * ending in api/ gives api/login.
     */
    private static final String SERVER_URL = AppContext.getContext().getString(R.string.setting_server_url);
    public static final String LOGOUT_URL = SERVER_URL + "logout";
    /**
     * Set by init: null when the matching setting is empty, otherwise its comma-separated parts.
     */
    public static String[] mainChannels;
    public static String[] otherChannels;
    /**
     * Created in init; any request made before init dereferences this null.
     */
    private static c client;

    public static void init() {
        Context context = AppContext.getContext();
        client = c.a(context);
        mainChannels = channels(context.getString(R.string.setting_main_channels));
        otherChannels = channels(context.getString(R.string.setting_other_channels));
    }

    /**
     * An empty setting gives null rather than an empty array, and "a,b" gives {"a","b"}. Spaces
     * around the commas stay part of the pieces.
     */
    private static String[] channels(String setting) {
        return setting.length() == 0 ? null : setting.split(",");
    }

    /**
     * params alternate name and value. For example, "uid", "7", "sign", null produces the map
     * {uid=7}, so an argument passed as null is not sent at all.
     */
    private static void post(String method, Response.Listener<String> l, Response.ErrorListener e, String... params) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) {
                map.put(params[i], params[i + 1]);
            }
        }
        client.a(SERVER_URL + method, null, map, l, e);
    }

    /**
     * The channel is appended without encoding, so it must already be URL-safe; channel abc gives
     * SERVER_URL + channelLogin?type=main&channel=abc.
     */
    public static String getMainLoginUrl(String channel) {
        return SERVER_URL + "channelLogin?type=main&channel=" + channel;
    }

    public static String getOtherLoginUrl(String channel) {
        return SERVER_URL + "channelLogin?type=other&channel=" + channel;
    }

    /**
     * Only the app key is read from param; pkg and deviceId come from the caller, and post drops a
     * null deviceId.
     */
    public static void deviceLogin(String pkg, String deviceId, AppConfig param, Response.Listener<String> l, Response.ErrorListener e) {
        post("deviceLogin", l, e, "pkg", pkg, "deviceId", deviceId, "appKey", param.getAppKey());
    }

    public static void requestServerInfo(String sid, Response.Listener<String> l, Response.ErrorListener e) {
        post("requestServerInfo", l, e, "sid", sid);
    }

    public static void wxLogin(String code, WxConfig param, Response.Listener<String> l, Response.ErrorListener e) {
        post("wxLogin", l, e, "code", code, "appId", param.getAppId());
    }

    /**
     * Takes no arguments, so the server receives an empty map; requestChannels and requestVcode do
     * the same.
     */
    public static void guestLogin(Response.Listener<String> l, Response.ErrorListener e) {
        post("guestLogin", l, e);
    }

    public static void requestChannels(Response.Listener<String> l, Response.ErrorListener e) {
        post("requestChannels", l, e);
    }

    public static void requestVcode(Response.Listener<String> l, Response.ErrorListener e) {
        post("requestVcode", l, e);
    }

    /**
     * Passing null for vcodeId and vcode leaves both out of the request, because post drops null
     * values.
     */
    public static void login(String account, String password, String vcodeId, String vcode, Response.Listener<String> l, Response.ErrorListener e) {
        post("login", l, e, "account", account, "password", password, "vcodeId", vcodeId, "vcode", vcode);
    }

    public static void requestOtp(String phone, String vcodeId, String vcode, Response.Listener<String> l, Response.ErrorListener e) {
        post("requestOtp", l, e, "phone", phone, "vcodeId", vcodeId, "vcode", vcode);
    }

    public static void sendOtp(String uid, String vcodeId, String vcode, Response.Listener<String> l, Response.ErrorListener e) {
        post("sendOtp", l, e, "uid", uid, "vcodeId", vcodeId, "vcode", vcode);
    }

    /**
     * Sends rsaPhone unchanged under the name phone; nothing in this method encrypts it.
     */
    public static void checkAccountExists(String rsaPhone, Response.Listener<String> l, Response.ErrorListener e) {
        post("checkAccountExists", l, e, "phone", rsaPhone);
    }

    public static void checkLogin(String phone, Response.Listener<String> l, Response.ErrorListener e) {
        post("checkLogin", l, e, "phone", phone);
    }

    /**
     * Posts to the register method, like register below, but without a password parameter.
     */
    public static void requestRegister(String phone, String vcodeId, String vcode, String smsCode, Response.Listener<String> l, Response.ErrorListener e) {
        post("register", l, e, "phone", phone, "vcodeId", vcodeId, "vcode", vcode, "smsCode", smsCode);
    }

    public static void register(String phone, String password, String vcodeId, String vcode, String smsCode, Response.Listener<String> l, Response.ErrorListener e) {
        post("register", l, e, "phone", phone, "password", password, "vcodeId", vcodeId, "vcode", vcode, "smsCode", smsCode);
    }

    public static void requestOtpLogin(String phone, String vcodeId, String vcode, String smsCode, Response.Listener<String> l, Response.ErrorListener e) {
        post("otpLogin", l, e, "phone", phone, "vcodeId", vcodeId, "vcode", vcode, "smsCode", smsCode);
    }

    /**
     * Posts to the server method upgrade with only the phone and the SMS code.
     */
    public static void otpLogin(String phone, String smsCode, Response.Listener<String> l, Response.ErrorListener e) {
        post("upgrade", l, e, "phone", phone, "smsCode", smsCode);
    }

    public static void verifyVcode(String vcode, String vcodeId, Response.Listener<String> l, Response.ErrorListener e) {
        post("verifyVcode", l, e, "vcode", vcode, "vcodeId", vcodeId);
    }

    public static void getAccessToken(String code, Response.Listener<String> l, Response.ErrorListener e) {
        post("getAccessToken", l, e, "code", code);
    }

    public static void getSidByAccessToken(String accessToken, Response.Listener<String> l, Response.ErrorListener e) {
        post("getSidByAccessToken", l, e, "access_token", accessToken);
    }

    public static void checkAccount(String account, Response.Listener<String> l, Response.ErrorListener e) {
        post("checkAccount", l, e, "account", account);
    }

    public static void verifyOtp(String uid, String smsCode, Response.Listener<String> l, Response.ErrorListener e) {
        post("verifyOtp", l, e, "uid", uid, "smsCode", smsCode);
    }

    public static void getResetSign(String uid, Response.Listener<String> l, Response.ErrorListener e) {
        post("getResetSign", l, e, "uid", uid);
    }

    public static void resetPassword(String uid, String password, Response.Listener<String> l, Response.ErrorListener e) {
        post("resetPassword", l, e, "uid", uid, "password", password);
    }
}

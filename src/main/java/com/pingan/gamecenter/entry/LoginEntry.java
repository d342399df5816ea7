/*
 * Holds a login reply: error code and message, sid, url and code, and two counters. The counters
 * are kept as strings, so a caller must parse loginErrorCount and pwdErrorValidCount before
 * comparing them as numbers.
 */
package com.pingan.gamecenter.entry;


public class LoginEntry {
    private String errorCode;
    private String errorMsg;
    private String sid;
    private String url;
    private String code;
    private String loginErrorCount;
    private String pwdErrorValidCount;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getSid() {
        return sid;
    }

    public String getUrl() {
        return url;
    }

    public String getCode() {
        return code;
    }

    public String getLoginErrorCount() {
        return loginErrorCount;
    }

    public String getPwdErrorValidCount() {
        return pwdErrorValidCount;
    }
}

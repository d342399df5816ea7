/*
 * Read-only holder of a reply's errorCode, errorMsg and access_token; nothing here sets the
 * fields, so they stay null until filled from outside.
 */
package com.pingan.gamecenter.entry;


public class AccessTokenEntry {
    private String errorCode;
    private String errorMsg;
    private String access_token;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getAccess_token() {
        return access_token;
    }
}

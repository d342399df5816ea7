/*
 * Holds a reply's error code and message with a uid and a sign; unlike ForgetPwdEntry, the uid
 * sits at the top level here.
 */
package com.pingan.gamecenter.entry;


public class ForgetPwdEntry2 {
    private String errorCode;
    private String errorMsg;
    private String uid;
    private String sign;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getUid() {
        return uid;
    }

    public String getSign() {
        return sign;
    }
}

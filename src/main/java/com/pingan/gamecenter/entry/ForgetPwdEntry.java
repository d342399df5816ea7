/*
 * Holds a reply's error code and message, a reset type and a mobile number string, plus a nested
 * user object. Any of these can be null, since only getters are shown.
 */
package com.pingan.gamecenter.entry;


public class ForgetPwdEntry {
    private String errorCode;
    private String errorMsg;
    private String resetType;
    private String mobileNoStr;
    private User user;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getResetType() {
        return resetType;
    }

    public String getMobileNoStr() {
        return mobileNoStr;
    }

    public User getUser() {
        return user;
    }

    /**
     * The nested object, holding a uid and a mobile number; getUser() must be checked for null
     * before reading it.
     */
    public static class User {
        private String uid;
        private String mobileNo;

        public String getUid() {
            return uid;
        }

        public String getMobileNo() {
            return mobileNo;
        }
    }
}

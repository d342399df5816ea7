package com.pingan.gamecenter.entry;


public class ForgetPwdOtpEntry {
    private String returnId;
    private String message;

    public String getReturnId() {
        return returnId;
    }

    public String getMessage() {
        return message;
    }
}

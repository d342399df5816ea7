/*
 * Holds an error code and a valid flag; valid stays false unless set.
 */
package com.pingan.gamecenter.entry;


public class VerifyVcodeEntry {
    private String errorCode;
    private boolean valid;

    public String getErrorCode() {
        return errorCode;
    }

    public boolean isValid() {
        return valid;
    }
}

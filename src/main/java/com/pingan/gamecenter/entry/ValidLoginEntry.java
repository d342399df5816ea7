/*
 * Holds an error code and an exist flag; the flag is false unless it has been set.
 */
package com.pingan.gamecenter.entry;


public class ValidLoginEntry {
    private String errorCode;
    private boolean exist;

    public String getErrorCode() {
        return errorCode;
    }

    public boolean isExist() {
        return exist;
    }
}

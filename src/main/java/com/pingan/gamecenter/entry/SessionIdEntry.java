/*
 * Holds an error code and message and a nested result whose only value is session_id. Reading it
 * goes through getResult().getSession_id(), so a null result must be checked first.
 */
package com.pingan.gamecenter.entry;


public class SessionIdEntry {
    private String errorCode;
    private String errorMsg;
    private Result result;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String session_id;

        public String getSession_id() {
            return session_id;
        }
    }
}

/* Stand-in for the game SDK's QueryUserInfoResult event (not served by any registry): a plain event class. */
package com.pingan.event.channel;

public class QueryUserInfoResult {
    private final String userInfo;

    public QueryUserInfoResult(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getUserInfo() {
        return userInfo;
    }
}

/*
 * Wraps one id string; toString returns it unchanged, null included.
 */
package com.pingan.gamecenter.data;

public class LoginId {
    private final String id;

    public LoginId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}

/*
 * Wraps one id string; toString gives it back as is, even null.
 */
package com.pingan.gamecenter.data;

public class MemberId {
    private final String id;

    public MemberId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}

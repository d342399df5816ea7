/*
 * Holds a single id string, which toString returns without change.
 */
package com.pingan.gamecenter.data;

public class ParterId {
    private final String id;

    public ParterId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}

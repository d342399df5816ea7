/*
 * Lets an implementing type expose one int value through getValue.
 */
package com.pingan.gamecenter.gson;

public interface ValueProvider {

    int getValue();

}

/* Stand-in for the jkframe library's GsonFactory (not served by any registry). */
package com.pingan.jkframe.gson;

import com.google.gson.GsonBuilder;

public class GsonFactory {
    public GsonBuilder createBuilder() {
        return new GsonBuilder();
    }
}

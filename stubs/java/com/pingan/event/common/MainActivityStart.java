/* Stand-in for the game SDK's MainActivityStart event (not served by any registry): a plain event class. */
package com.pingan.event.common;

import android.app.Activity;

public class MainActivityStart {
    private final Activity activity;

    public MainActivityStart(Activity activity) {
        this.activity = activity;
    }
}

/* Stand-in for the game SDK's MainActivityRestart event (not served by any registry): a plain event class. */
package com.pingan.event.common;

import android.app.Activity;

public class MainActivityRestart {
    private final Activity activity;

    public MainActivityRestart(Activity activity) {
        this.activity = activity;
    }
}

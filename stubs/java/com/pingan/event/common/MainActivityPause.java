/* Stand-in for the game SDK's MainActivityPause event (not served by any registry): a plain event class. */
package com.pingan.event.common;

import android.app.Activity;

public class MainActivityPause {
    private final Activity activity;

    public MainActivityPause(Activity activity) {
        this.activity = activity;
    }
}

/* Stand-in for the game SDK's MainActivityStop event (not served by any registry): a plain event class. */
package com.pingan.event.common;

import android.app.Activity;

public class MainActivityStop {
    private final Activity activity;

    public MainActivityStop(Activity activity) {
        this.activity = activity;
    }
}

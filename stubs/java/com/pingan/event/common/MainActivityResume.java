/* Stand-in for the game SDK's MainActivityResume event (not served by any registry): a plain event class. */
package com.pingan.event.common;

import android.app.Activity;

public class MainActivityResume {
    private final Activity activity;

    public MainActivityResume(Activity activity) {
        this.activity = activity;
    }
}

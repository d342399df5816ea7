/* Stand-in for the game SDK's MainActivityDestroy event (not served by any registry): a plain event class. */
package com.pingan.event.common;

import android.app.Activity;

public class MainActivityDestroy {
    private final Activity activity;

    public MainActivityDestroy(Activity activity) {
        this.activity = activity;
    }
}

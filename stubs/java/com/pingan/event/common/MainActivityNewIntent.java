/* Stand-in for the game SDK's MainActivityNewIntent event (not served by any registry): a plain event class. */
package com.pingan.event.common;

import android.app.Activity;
import android.content.Intent;

public class MainActivityNewIntent {
    private final Activity activity;
    private final Intent intent;

    public MainActivityNewIntent(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }
}

/* Stand-in for the game SDK's BackPressedExit event (not served by any registry): a plain event class. */
package com.pingan.event.common;

import android.app.Activity;

public class BackPressedExit {
    private final Activity activity;

    public BackPressedExit(Activity activity) {
        this.activity = activity;
    }
}

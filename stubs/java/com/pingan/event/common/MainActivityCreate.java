/* Stand-in for the game SDK's MainActivityCreate event (not served by any registry): a plain event class. */
package com.pingan.event.common;

import android.app.Activity;
import android.os.Bundle;

public class MainActivityCreate {
    private final Activity activity;
    private final Bundle savedInstanceState;

    public MainActivityCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        this.savedInstanceState = savedInstanceState;
    }
}

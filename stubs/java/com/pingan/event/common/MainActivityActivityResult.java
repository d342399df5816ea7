/* Stand-in for the game SDK's MainActivityActivityResult event (not served by any registry): a plain event class. */
package com.pingan.event.common;

import android.app.Activity;
import android.content.Intent;

public class MainActivityActivityResult {
    private final Activity activity;
    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public MainActivityActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}

/* Stand-in for the jkframe library's Logger (not served by any registry): writes to android.util.Log. */
package com.pingan.jkframe.util;

import android.util.Log;

public class Logger {
    public static void log(String msg) {
        Log.d("GameCenter", msg);
    }
}

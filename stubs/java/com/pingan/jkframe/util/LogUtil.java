/* Stand-in for the jkframe library's LogUtil (not served by any registry): writes to android.util.Log. */
package com.pingan.jkframe.util;

import android.util.Log;

public class LogUtil {
    public static void log(String msg) {
        Log.d("GameCenter", msg);
    }

    public static void logError(String msg, Throwable t) {
        Log.e("GameCenter", msg, t);
    }
}

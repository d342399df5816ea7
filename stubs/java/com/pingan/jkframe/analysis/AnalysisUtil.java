/* Plain stand-in for the jkframe analytics service (not rebuilt): it only logs what it is given. */
package com.pingan.jkframe.analysis;

import android.content.Context;
import android.util.Log;

public class AnalysisUtil {
    public static void onPageStart(Context context, String page) {
        Log.i("Analysis", "page start " + page);
    }

    public static void onPageEnd(Context context, String page) {
        Log.i("Analysis", "page end " + page);
    }

    public static void recordEvent(Context context, String id, String label) {
        Log.i("Analysis", "event " + id + " " + label);
    }
}

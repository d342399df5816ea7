/* Stand-in for the jkframe library's ToastUtil (not served by any registry): shows a short Toast. */
package com.pingan.jkframe.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}

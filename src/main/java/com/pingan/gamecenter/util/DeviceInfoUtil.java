/*
 * Returns the secure setting ANDROID_ID as the device id string.
 */
package com.pingan.gamecenter.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfoUtil {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

package com.pingan.gamecenter.util;

import android.net.Uri;

public class UrlUtil {
    /** A URL is valid when it has a scheme. */
    public static boolean isValidUrl(String url) {
        return url != null && Uri.parse(url).getScheme() != null;
    }
}

package com.pingan.gamecenter.util;

import android.net.Uri;

/**
 * Reads a URL's scheme; the scheme "finish" asks the hall to close.
 */
public class SchemeHelper {
    private final Uri uri;

    public SchemeHelper(String url) {
        uri = Uri.parse(url);
    }

    public boolean isFinishScheme() {
        return "finish".equals(getScheme());
    }

    public String getScheme() {
        return uri.getScheme();
    }

    public Uri getUri() {
        return uri;
    }
}

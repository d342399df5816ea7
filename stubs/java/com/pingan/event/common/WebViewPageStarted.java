/* Stand-in for the game SDK's WebViewPageStarted event (not served by any registry): a plain event class. */
package com.pingan.event.common;

import android.graphics.Bitmap;
import android.webkit.WebView;

public class WebViewPageStarted {
    private final WebView webView;
    private final String url;
    private final Bitmap favicon;

    public WebViewPageStarted(WebView webView, String url, Bitmap favicon) {
        this.webView = webView;
        this.url = url;
        this.favicon = favicon;
    }
}

/* Stand-in for the game SDK's WebViewLoadResource event (not served by any registry): a plain event class. */
package com.pingan.event.common;

import android.webkit.WebView;

public class WebViewLoadResource {
    private final WebView webView;
    private final String url;

    public WebViewLoadResource(WebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }
}

/* Stand-in for the game SDK's WebViewPageFinished event (not served by any registry): a plain event class. */
package com.pingan.event.common;

import android.webkit.WebView;

public class WebViewPageFinished {
    private final WebView webView;
    private final String url;

    public WebViewPageFinished(WebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }
}

/* Stand-in for the game SDK's WebViewOverrideUrl event (not served by any registry): a plain event class. */
package com.pingan.event.common;

import android.webkit.WebView;

public class WebViewOverrideUrl {
    private final WebView webView;
    private final String url;

    public WebViewOverrideUrl(WebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }
}

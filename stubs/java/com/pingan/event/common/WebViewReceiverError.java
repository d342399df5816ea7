/* Stand-in for the game SDK's WebViewReceiverError event (not served by any registry): a plain event class. */
package com.pingan.event.common;

import android.webkit.WebView;

public class WebViewReceiverError {
    private final WebView webView;
    private final int errorCode;
    private final String description;
    private final String failingUrl;

    public WebViewReceiverError(WebView webView, int errorCode, String description, String failingUrl) {
        this.webView = webView;
        this.errorCode = errorCode;
        this.description = description;
        this.failingUrl = failingUrl;
    }
}

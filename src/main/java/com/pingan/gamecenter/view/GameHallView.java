package com.pingan.gamecenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * The WebView of the game hall, with its own loading indicator.
 */
public class GameHallView extends WebView {
    private final ProgressBar loadingView;
    private boolean isHomeView;
    private boolean isSecondLevelView;
    private String appName;

    public GameHallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(View.GONE);
        addView(loadingView);
    }

    public void openUrl(String url) {
        loadUrl(url);
    }

    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /** Runs fn(arg1,arg2,...) in the page; the args are written as given. */
    public void callJs(String fn, Object... args) {
        StringBuilder js = new StringBuilder(fn).append('(');
        for (int i = 0; args != null && i < args.length; i++) {
            js.append(i == 0 ? "" : ",").append(args[i]);
        }
        evaluateJavascript(js.append(')').toString(), null);
    }

    public boolean canGoBackPage() {
        return canGoBack();
    }

    public void goBackPage() {
        goBack();
    }

    public void setIsHomeView(boolean isHomeView) {
        this.isHomeView = isHomeView;
    }

    public void setIsSecondLevelView(boolean isSecondLevelView) {
        this.isSecondLevelView = isSecondLevelView;
    }

    /** Home must be opened again when no page has been opened yet (the hall started offline). */
    public boolean needRefreshHome() {
        return getUrl() == null;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void release() {
        destroy();
    }
}

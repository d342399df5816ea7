/*
 * Subclasses build their layout in onCreateContent, which runs right after the platform onCreate,
 * and they must implement startSpeech and stopSpeech. setupWebView turns on JavaScript and DOM
 * storage for a GameHallView that a subclass creates.
 */
package com.pingan.gamecenter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.pingan.gamecenter.view.GameHallView;

/**
 * Base of the activities that show a web game page; the subclass builds its content.
 */
public abstract class BaseWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the window exists when the subclass sets its content.
        onCreateContent(savedInstanceState);
    }

    protected abstract void onCreateContent(Bundle savedInstanceState);

    public abstract void startSpeech();

    public abstract void stopSpeech();

    @SuppressLint("SetJavaScriptEnabled")
    protected void setupWebView(GameHallView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}

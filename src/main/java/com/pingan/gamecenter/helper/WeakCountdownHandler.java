/*
 * start clears any pending tick and sends a message carrying 60. Each handled message shows the
 * remaining seconds on the disabled button and queues the next message one lower, a second later.
 * At 0 the button is enabled again with the send-code text. Once the page has been
 * garbage-collected, the chain stops.
 */
package com.pingan.gamecenter.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pingan.gamecenter.AppContext;
import com.pingan.gamecenter.R;

import java.lang.ref.WeakReference;

/**
 * Counts 60 seconds down on a page's code button, holding the page weakly.
 */
public class WeakCountdownHandler extends Handler {
    private static final int SECONDS = 60;
    private final WeakReference<LoginPageView> page;

    public WeakCountdownHandler(LoginPageView page) {
        super(Looper.getMainLooper());
        this.page = new WeakReference<LoginPageView>(page);
    }

    public void start() {
        // Dropping pending ticks keeps a restart from running two countdowns at once.
        removeMessages(0);
        sendMessage(obtainMessage(0, SECONDS, 0));
    }

    @Override
    public void handleMessage(Message msg) {
        LoginPageView view = page.get();
        if (view == null) {
            return;
        }
        if (msg.arg1 > 0) {
            view.setButtonState(false, msg.arg1 + "s");
            sendMessageDelayed(obtainMessage(0, msg.arg1 - 1, 0), 1000);
        } else {
            view.setButtonState(true, AppContext.getContext().getString(R.string.login_send_code));
        }
    }
}

package com.pingan.mushroom;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.pingan.mushroom.activity.MainActivity;
import com.pingan.mushroom.push.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import loginserver.LoginServer;

/**
 * The start command (README): starts the login-server stand-in, gives the device an ANDROID_ID,
 * launches MainActivity and prints what the hall shows once the device login has come back.
 */
@RunWith(RobolectricTestRunner.class)
public class HallStart {

    /** Runs the main looper until the condition holds or 10 s have passed. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void start() throws Exception {
        LoginServer.start();
        // A phone has an ANDROID_ID, which the device login sends; Robolectric has none until it is given one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shadowOf(activity).peekNextStartedService() != null);
        android.content.Intent service = shadowOf(activity).peekNextStartedService();
        System.out.println("URL loaded: " + shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        System.out.println("hall visible: " + (activity.findViewById(R.id.webView).getVisibility() == View.VISIBLE));
        System.out.println("error view visible: " + (activity.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE));
        System.out.println("PushService started: " + (service != null && PushService.class.getName().equals(service.getComponent().getClassName())));
    }
}

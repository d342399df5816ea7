package com.pingan.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.webkit.WebView;

import com.pingan.gamecenter.event.UserLoginEvent;
import com.pingan.gamecenter.event.UserUpgradeEvent;
import com.pingan.mushroom.HallStart;
import com.pingan.mushroom.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import loginserver.LoginServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private MainActivity main;
    private ShadowActivity.IntentForResult login;
    private NativeLoginActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        LoginServer.start();
    }

    /** Opens the login screens as the hall does, on UserLoginEvent or UserUpgradeEvent. */
    private NativeLoginActivity open(Object event) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        com.xiaomi.gamecenter.sdk.a.c(event);
        login = shadowOf(main).getNextStartedActivityForResult();
        return activity = Robolectric.buildActivity(NativeLoginActivity.class, login.intent).setup().get();
    }

    /** Hands the finished login back to the hall, which loads home with the ssoKey. */
    private void assertLoggedIn() throws InterruptedException {
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        String url = shadowOf((WebView) main.findViewById(com.pingan.mushroom.R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.matches("http://localhost:18080/hall/index.html\\?ssoKey=k\\w+"));
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private <T extends View> T view(int id) {
        return shown().getView().findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) ((ViewGroup) view(id)).getChildAt(0)).setText(text);
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        assertTrue(HallStart.waitFor(condition));
    }

    private void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String newPhone() {
        return "139" + String.format("%08d", (int) (Math.random() * 1e8));
    }

    private static String account(String password) {
        String phone = newPhone();
        LoginServer.accounts.put(phone, new String[]{"u" + phone, password});
        return phone;
    }

    private String captcha(int imageId) throws InterruptedException {
        await(() -> ((ImageView) view(imageId)).getDrawable() != null && LoginServer.captchas.size() == 1);
        return LoginServer.captchas.values().iterator().next();
    }

    @Test
    public void passwordLogin() throws Exception {
        String phone = account("secret1");
        open(new UserLoginEvent());
        type(R.id.edit_phone, phone);
        type(R.id.edit_password, "wrong");
        for (int i = 0; i < 3; i++) {
            ShadowToast.reset();
            LoginServer.captchas.clear();
            ((ImageView) view(R.id.img_identifier)).setImageDrawable(null);
            view(R.id.btn_confirm).performClick();
            awaitToast("账号或密码错误");
            captcha(R.id.img_identifier);
        }
        assertEquals(View.VISIBLE, view(R.id.edit_identifier).getVisibility());
        type(R.id.edit_identifier, captcha(R.id.img_identifier));
        type(R.id.edit_password, "secret1");
        view(R.id.btn_confirm).performClick();
        assertLoggedIn();
    }
}

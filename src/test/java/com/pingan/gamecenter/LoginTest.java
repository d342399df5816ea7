/*
 * Robolectric tests that drive the native login screens end to end against LoginServer. The tests
 * both seed and read its static maps of accounts, captchas, SMS codes and verifying phones. Each
 * test builds NativeLoginActivity from the intent the launched hall requested for result, then
 * fills the shown fragment's fields through helpers that reach each field's EditText and tip
 * children. Server round trips are awaited on the main looper. Successful flows end in
 * assertLoggedIn, which hands the activity's result back to the hall and checks that home was
 * reloaded with an ssoKey.
 */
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
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.pingan.gamecenter.event.GoUrlEvent;
import com.pingan.gamecenter.event.UserLoginEvent;
import com.pingan.gamecenter.event.UserUpgradeEvent;
import com.pingan.gamecenter.fragment.FastRegistrationFragment;
import com.pingan.gamecenter.fragment.ForgetPwdFragment1;
import com.pingan.gamecenter.fragment.ForgetPwdFragment2;
import com.pingan.gamecenter.fragment.ForgetPwdFragment3;
import com.pingan.gamecenter.fragment.ForgetPwdFragment4;
import com.pingan.gamecenter.fragment.LoginWebFragment;
import com.pingan.gamecenter.fragment.SMSRegistrationFragment;
import com.pingan.gamecenter.fragment.TXZLoginFragment;
import com.pingan.mushroom.HallFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import loginserver.LoginServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends HallFixture {
    /**
     * The hall's request for the login screen. Its intent builds the activity and is later used to
     * return the result to the hall.
     */
    private ShadowActivity.IntentForResult login;
    private NativeLoginActivity activity;

    /** Opens the login screens as the hall does, on UserLoginEvent or UserUpgradeEvent. */
    private NativeLoginActivity open(Object event) {
        // Cleared so that captcha() can wait for exactly one captcha issued by this screen.
        LoginServer.captchas.clear();
        launch();
        com.xiaomi.gamecenter.sdk.a.c(event);
        // Robolectric only records the start, so the same intent is used to build the real
        // activity below.
        login = shadowOf(main).getNextStartedActivityForResult();
        return activity = Robolectric.buildActivity(NativeLoginActivity.class, login.intent).setup().get();
    }

    /** Hands the finished login back to the hall, which loads home with the ssoKey. */
    private void assertLoggedIn() throws InterruptedException {
        // Waits for finish so that the result code and result intent are set before they are read.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Delivers the activity's result to the hall as if it were answering the original request.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        String url = shadowOf((WebView) main.findViewById(com.pingan.mushroom.R.id.webView)).getLastLoadedUrl();
        // The ssoKey must be k followed by word characters, for example k3f9a.
        assertTrue(url, url.matches("http://localhost:18080/hall/index.html\\?ssoKey=k\\w+"));
    }

    private Fragment shown() {
        // The login screens swap fragments in one container, so the current screen is whatever
        // that container holds.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private <T extends View> T view(int id) {
        return shown().getView().findViewById(id);
    }

    private EditText edit(int id) {
        // Each input field is a group whose child 0 is the EditText and child 1 the tip text; edit
        // and tip depend on that order.
        return (EditText) ((ViewGroup) view(id)).getChildAt(0);
    }

    private void type(int id, String text) {
        edit(id).setText(text);
    }

    private String tip(int id) {
        TextView tip = (TextView) ((ViewGroup) view(id)).getChildAt(1);
        // Returns null while the tip is hidden, so tests can wait for a tip to appear or check
        // that none shows.
        return tip.getVisibility() == View.VISIBLE ? tip.getText().toString() : null;
    }

    private void await(Class<? extends Fragment> screen) throws InterruptedException {
        // Also waits for the fragment's view, since the fragment can be attached before
        // onCreateView has run and view() would then fail.
        await(() -> screen.isInstance(shown()) && shown().getView() != null);
    }

    private void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String newPhone() {
        // 139 plus eight zero-padded random digits gives 11 digits, for example 13900001234. The
        // number is random so that tests sharing the static account map are unlikely to reuse one.
        return "139" + String.format("%08d", (int) (Math.random() * 1e8));
    }

    private static String account(String password) {
        String phone = newPhone();
        // The user name is u plus the phone; the password-reset test looks up its SMS code under
        // that name.
        LoginServer.accounts.put(phone, new String[]{"u" + phone, password});
        return phone;
    }

    private String captcha(int imageId) throws InterruptedException {
        // Requires the image to be drawn and exactly one captcha on the server, then returns that
        // captcha's answer. Callers clear LoginServer.captchas first, or a stale entry breaks the
        // size check.
        await(() -> ((ImageView) view(imageId)).getDrawable() != null && LoginServer.captchas.size() == 1);
        return LoginServer.captchas.values().iterator().next();
    }

    /** Types the captcha, asks for the SMS code and returns the code the stand-in sent to key. */
    private String smsCode(String key) throws InterruptedException {
        type(R.id.edit_identifier, captcha(R.id.img_identifier));
        view(R.id.btn_verification).performClick();
        // The key is the phone for registration and the user name for password reset, as each
        // caller passes it.
        await(() -> LoginServer.smsCodes.containsKey(key));
        return LoginServer.smsCodes.get(key);
    }

    /** Does the browser's part: fetches the page the WebView was given and follows its link to the callback. */
    private void followPage() throws Exception {
        WebView web = view(R.id.webView);
        // Fetches the loaded URL with a plain connection outside the WebView and reads the whole
        // page as UTF-8.
        String page = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
        // Captures the quoted href of the first uc.login callback link. If none is found, the
        // assertion fails and prints the page.
        Matcher link = Pattern.compile("href=\"(https://m\\.login\\.example/uc\\.login\\?[^\"]+)\"").matcher(page);
        assertTrue(page, link.find());
        // Passes the link to the fragment's WebViewClient as if the page had navigated to it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
    }

    private void openSmsRegistration() throws InterruptedException {
        open(new UserLoginEvent());
        // btn_right on the login screen leads to SMS registration.
        activity.findViewById(R.id.btn_right).performClick();
        await(SMSRegistrationFragment.class);
    }

    private void registerFast(String phone) throws InterruptedException {
        // Opens the login screen and clicks the footer's second child, the entry to fast
        // registration.
        open(new UserLoginEvent());
        ((ViewGroup) view(R.id.foot)).getChildAt(1).performClick();
        await(FastRegistrationFragment.class);
        type(R.id.edit_phone, phone);
        // Registration needs only the captcha and the SMS code sent to that phone; callers pass
        // both new and registered phones.
        type(R.id.edit_verification, smsCode(phone));
        view(R.id.btn_confirm).performClick();
        assertLoggedIn();
    }

    @Test
    public void passwordLogin() throws Exception {
        String phone = account("secret1");
        open(new UserLoginEvent());
        type(R.id.edit_phone, phone);
        type(R.id.edit_password, "wrong");
        // Three wrong passwords in a row. Before each try the captchas and the image are cleared,
        // so captcha() waits for the fresh captcha that the failed attempt brings.
        for (int i = 0; i < 3; i++) {
            ShadowToast.reset();
            LoginServer.captchas.clear();
            ((ImageView) view(R.id.img_identifier)).setImageDrawable(null);
            view(R.id.btn_confirm).performClick();
            awaitToast("账号或密码错误");
            captcha(R.id.img_identifier);
        }
        // After the failures the captcha field is visible, and the correct password only succeeds
        // together with the captcha answer.
        assertEquals(View.VISIBLE, view(R.id.edit_identifier).getVisibility());
        type(R.id.edit_identifier, captcha(R.id.img_identifier));
        type(R.id.edit_password, "secret1");
        view(R.id.btn_confirm).performClick();
        assertLoggedIn();
    }

    @Test
    public void backOnTheLoginScreenReloadsPlainHome() {
        open(new UserLoginEvent());
        // Moves the hall off home first, so the check shows that backing out of login reloads
        // plain home, without an ssoKey.
        com.xiaomi.gamecenter.sdk.a.c(new GoUrlEvent("http://localhost:18080/hall/game.html"));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Returns whatever result the back press set rather than RESULT_OK.
        shadowOf(main).receiveResult(login.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals("http://localhost:18080/hall/index.html",
                shadowOf((WebView) main.findViewById(com.pingan.mushroom.R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void footerChannelPageSignsTheChannelUserIn() throws Exception {
        open(new UserLoginEvent());
        // Child 3 of the footer is the channel list; two items must be bound before the first one
        // is clicked.
        RecyclerView channels = (RecyclerView) ((ViewGroup) view(R.id.foot)).getChildAt(3);
        await(() -> channels.getChildCount() == 2);
        channels.getChildAt(0).findViewById(R.id.ll_content).performClick();
        await(LoginWebFragment.class);
        // The first channel loads the channel login page with type and channel as query
        // parameters.
        assertEquals("http://localhost:18080/channelLogin?type=other&channel=qq",
                shadowOf((WebView) view(R.id.webView)).getLastLoadedUrl());
        followPage();
        assertLoggedIn();
    }

    @Test
    public void verificationPageLeadsToTheCodeTradedForTokenThenSid() throws Exception {
        String phone = account("secret1");
        // Marks the phone so that a correct password leads to the verification page instead of an
        // immediate login.
        LoginServer.verifying.add(phone);
        open(new UserLoginEvent());
        type(R.id.edit_phone, phone);
        type(R.id.edit_password, "secret1");
        view(R.id.btn_confirm).performClick();
        await(LoginWebFragment.class);
        assertEquals("http://localhost:18080/verify", shadowOf((WebView) view(R.id.webView)).getLastLoadedUrl());
        followPage();
        assertLoggedIn();
        ShadowToast.reset();
        // Following the same link a second time reuses a spent code and must be refused with a
        // toast.
        followPage();
        awaitToast("授权码无效");
    }

    @Test
    public void fastRegistrationRegistersANewPhone() throws Exception {
        String phone = newPhone();
        registerFast(phone);
        assertTrue(LoginServer.accounts.containsKey(phone));
    }

    @Test
    public void fastRegistrationLogsAKnownPhoneInByOtp() throws Exception {
        // A phone that is already registered must still log in through the same flow, by SMS code
        // alone.
        registerFast(account("secret1"));
    }

    @Test
    public void smsRegistrationRefusesAKnownPhoneAndRegistersANewOne() throws Exception {
        openSmsRegistration();
        type(R.id.edit_phone, account("secret1"));
        // Moving focus from the phone field to the captcha field runs the phone check; its tip
        // must report that the number exists.
        edit(R.id.edit_phone).requestFocus();
        edit(R.id.edit_identifier).requestFocus();
        String exists = activity.getString(R.string.login_phone_exist);
        await(() -> exists.equals(tip(R.id.edit_phone)));
        // With the phone refused, confirming must leave the loading view hidden.
        type(R.id.edit_identifier, "0000");
        type(R.id.edit_password, "secret2");
        type(R.id.edit_verification, "000000");
        view(R.id.btn_confirm).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());

        edit(R.id.edit_phone).requestFocus();
        String phone = newPhone();
        type(R.id.edit_phone, phone); // corrected in its field: not held to the other number's check
        type(R.id.edit_password, "secret2");
        type(R.id.edit_verification, smsCode(phone));
        view(R.id.btn_confirm).performClick();
        assertLoggedIn();
        assertEquals("secret2", LoginServer.accounts.get(phone)[1]);
    }

    @Test
    public void upgradeBindsTheGuestToANewPhone() throws Exception {
        // An upgrade opens the phone-binding screen, which checks the phone when focus leaves it,
        // as SMS registration does.
        open(new UserUpgradeEvent());
        String exists = activity.getString(R.string.login_phone_exist);
        edit(R.id.edit_phone).requestFocus();
        type(R.id.edit_phone, account("secret1"));
        edit(R.id.edit_identifier).requestFocus();
        await(() -> exists.equals(tip(R.id.edit_phone)));
        edit(R.id.edit_phone).requestFocus();
        String phone = newPhone();
        type(R.id.edit_phone, phone); // corrected in its field: not held to the other number's check
        String code = smsCode(phone);

        // A wrong captcha answer is checked when focus moves to the next field and must bring up a
        // tip.
        edit(R.id.edit_identifier).requestFocus();
        type(R.id.edit_identifier, "x");
        edit(R.id.edit_verification).requestFocus();
        await(() -> tip(R.id.edit_identifier) != null);
        edit(R.id.edit_identifier).requestFocus();
        type(R.id.edit_identifier, captcha(R.id.img_identifier)); // likewise corrected in its field
        type(R.id.edit_verification, code);
        view(R.id.btn_confirm).performClick();
        assertLoggedIn();
        assertTrue(LoginServer.accounts.containsKey(phone));
    }

    @Test
    public void forgottenPasswordIsResetInFourSteps() throws Exception {
        String phone = account("secret1");
        open(new UserLoginEvent());
        view(R.id.img_forget).performClick();
        await(ForgetPwdFragment1.class);
        type(R.id.edit_phone, phone);
        view(R.id.btn_next).performClick();
        await(ForgetPwdFragment2.class);
        type(R.id.edit_verification, smsCode("u" + phone));
        view(R.id.btn_next).performClick();
        await(ForgetPwdFragment3.class);
        type(R.id.edit_password, "secret2");
        view(R.id.btn_confirm).performClick();
        await(ForgetPwdFragment4.class);
        // By the time step four shows, the server already holds the new password.
        assertEquals("secret2", LoginServer.accounts.get(phone)[1]);
        view(R.id.btn_return).performClick();
        await(TXZLoginFragment.class);
    }

    @Test
    public void emptyOrShortPhoneShowsTheTipAndSendsNothing() throws Exception {
        open(new UserUpgradeEvent());
        // Reset so that the final check proves no toast appeared anywhere in the flow.
        ShadowToast.reset();
        type(R.id.edit_identifier, captcha(R.id.img_identifier));
        // With no phone the button shows the empty tip, and with seven digits the invalid tip.
        // Only a full 11-digit number makes the server issue a code.
        view(R.id.btn_verification).performClick();
        assertEquals(activity.getString(R.string.login_input_empty), tip(R.id.edit_phone));
        type(R.id.edit_phone, "1390000");
        view(R.id.btn_verification).performClick();
        assertEquals(activity.getString(R.string.login_phone_invalid), tip(R.id.edit_phone));
        String phone = newPhone();
        type(R.id.edit_phone, phone);
        view(R.id.btn_verification).performClick();
        await(() -> LoginServer.smsCodes.containsKey(phone));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Robolectric tests of the hall, MainActivity, launched through HallFixture against LoginServer.
 * The hall WebView is inspected through its shadow: its last loaded URL, its last evaluated
 * JavaScript and its WebViewClient. The tests call that client directly to stand for navigation,
 * page loads and errors. Events go in through post. The checks cover reloads, JavaScript calls,
 * started activities and services, toasts, downloaded files and view visibility.
 */
package com.pingan.mushroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingan.event.channel.ChannelLoginFailed;
import com.pingan.event.channel.ChannelPayFailed;
import com.pingan.event.common.ExecuteJs;
import com.pingan.gamecenter.NativeLoginActivity;
import com.pingan.gamecenter.event.CancelDownloadEvent;
import com.pingan.gamecenter.event.DownloadGameEvent;
import com.pingan.gamecenter.event.GoUrlEvent;
import com.pingan.gamecenter.event.NeedUpdateEvent;
import com.pingan.gamecenter.event.PageFreshEvent;
import com.pingan.gamecenter.event.ReDownloadEvent;
import com.pingan.gamecenter.event.UserLogoutEvent;
import com.pingan.gamecenter.event.WXLoginResultEvent;
import com.pingan.gamecenter.event.YkLoginEvent;
import com.pingan.mushroom.event.RefreshWebviewEvent;
import com.pingan.mushroom.push.PushService;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HallTest extends HallFixture {
    /**
     * Plain home; tests that follow a login match it with an ?ssoKey= suffix.
     */
    private static final String HOME = "http://localhost:18080/hall/index.html";

    private WebView hall() {
        return main.findViewById(R.id.webView);
    }

    private String lastUrl() {
        return shadowOf(hall()).getLastLoadedUrl();
    }

    private String lastJs() {
        return shadowOf(hall()).getLastEvaluatedJavascript();
    }

    private boolean route(String url) {
        WebViewClient client = shadowOf(hall()).getWebViewClient();
        // True means the hall handled the URL itself, and false means the WebView is left to load
        // it.
        return client.shouldOverrideUrlLoading(hall(), url);
    }

    private static void post(Object event) {
        com.xiaomi.gamecenter.sdk.a.c(event);
    }

    private static WXLoginResultEvent wx(String code) {
        WXLoginResultEvent event = new WXLoginResultEvent();
        event.setCode(code);
        return event;
    }

    @Test
    public void launchLoadsHomeAndStartsPushAfterDeviceLogin() throws Exception {
        launch();
        // Home is loaded as soon as the hall launches, but the push service starts only after the
        // device login answers, hence the wait.
        assertEquals(HOME, lastUrl());
        assertEquals(View.VISIBLE, hall().getVisibility());
        await(() -> shadowOf(main).peekNextStartedService() != null);
        assertEquals(PushService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void urlsAreRoutedToAppsOrTheLoginScreen() {
        launch();
        // A market link is handed to another app through a browsable VIEW intent carrying the same
        // URL.
        assertTrue(route("market://details?id=game"));
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=game", market.getDataString());
        assertTrue(market.hasCategory(Intent.CATEGORY_BROWSABLE));

        // With activity checking on, nothing resolves the weixin: or other: schemes. Each route is
        // still claimed and is answered with its own toast resource.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(route("weixin://dl/business"));
        assertEquals(main.getString(R.string.wx_app_installed), ShadowToast.getTextOfLatestToast());
        assertTrue(route("other://x"));
        assertEquals(main.getString(R.string.app_installed), ShadowToast.getTextOfLatestToast());

        // The login.view URL opens NativeLoginActivity for result. Home with a fragment is left to
        // the WebView.
        assertTrue(route("http://localhost:18080/login.view"));
        assertEquals(NativeLoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertFalse(route(HOME + "#games"));
    }

    @Test
    public void backOnHomeAsksAgainThenExits() {
        // The first back press only shows a toast; the second one finishes the hall.
        launch().onBackPressed();
        assertEquals(main.getString(R.string.tap_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void guestAndWechatLoginsReloadHomeWithTheSsoKey() throws Exception {
        launch();
        // A guest login and then a weixin login with a unique code must each reload home with an
        // ssoKey. The second wait also demands a changed URL so it cannot pass on the guest's. A
        // null code yields the failure toast.
        post(new YkLoginEvent());
        await(() -> lastUrl().matches(HOME + "\\?ssoKey=k\\w+"));
        String guest = lastUrl();
        post(wx("code" + System.nanoTime()));
        await(() -> !guest.equals(lastUrl()) && lastUrl().matches(HOME + "\\?ssoKey=k\\w+"));
        post(wx(null));
        await(() -> "微信授权失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pageLoadsShowLoadingThenTheHallOrTheErrorView() {
        launch();
        WebViewClient client = shadowOf(hall()).getWebViewClient();
        // The WebView's first child is its loading indicator.
        View loading = hall().getChildAt(0);
        client.onPageStarted(hall(), HOME, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // A connection error hides both the loading indicator and the WebView and shows the error
        // view. A later onPageFinished brings the hall back and calls PAG_EVENT_onPageFinished()
        // in the page.
        client.onReceivedError(hall(), WebViewClient.ERROR_CONNECT, "refused", HOME);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.error_layout).getVisibility());
        assertEquals(View.GONE, hall().getVisibility());
        client.onPageFinished(hall(), HOME);
        assertEquals(View.VISIBLE, hall().getVisibility());
        assertEquals("PAG_EVENT_onPageFinished()", lastJs());
    }

    @Test
    public void pageFreshAndLogoutReloadHome() throws Exception {
        launch();
        post(new GoUrlEvent("http://localhost:18080/hall/game.html"));
        assertEquals("http://localhost:18080/hall/game.html", lastUrl());
        // PageFreshEvent reloads home before post returns, while logout needs the wait.
        post(new PageFreshEvent());
        assertEquals(HOME, lastUrl());
        post(new GoUrlEvent("http://localhost:18080/hall/game.html"));
        post(new UserLogoutEvent());
        await(() -> HOME.equals(lastUrl()));
    }

    @Test
    public void gameDownloadsReportsSuccessAndIsCancelled() throws Exception {
        launch();
        // The second argument, 7, appears in the saved file's name, which ends in _7.apk in the
        // files directory.
        post(new NeedUpdateEvent("http://localhost:18080/game.apk", 7, 1));
        post(new DownloadGameEvent());
        await(() -> "DOWNLOAD_SUCCESS()".equals(lastJs()));
        File[] files = main.getFilesDir().listFiles((dir, name) -> name.endsWith("_7.apk"));
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
        // Cancel deletes the file before post returns. Redownload writes the same path again and
        // reports success once more.
        post(new CancelDownloadEvent());
        assertFalse(files[0].exists());
        post(new ReDownloadEvent());
        await(() -> files[0].length() > 0 && "DOWNLOAD_SUCCESS()".equals(lastJs()));

        // A file the server lacks must be reported to the page as DOWNLOAD_FAILED().
        post(new NeedUpdateEvent("http://localhost:18080/missing.apk", 8, 1));
        post(new DownloadGameEvent());
        await(() -> "DOWNLOAD_FAILED()".equals(lastJs()));
    }

    @Test
    public void busEventsCallThePage() {
        launch();
        // Each event becomes one JavaScript call. The hall quotes the text argument of
        // channelPayFailed, but ExecuteJs joins its arguments as given, so the caller supplies the
        // quotes.
        post(new ChannelLoginFailed("denied"));
        assertEquals("PAG_CALLBACK_channelLoginError(denied)", lastJs());
        post(new ChannelPayFailed(3, "no money"));
        assertEquals("PAG_CALLBACK_channelPayFailed(3,'no money')", lastJs());
        post(new ExecuteJs("showGames", new Object[]{1, "'new'"}));
        assertEquals("showGames(1,'new')", lastJs());
    }

    @Test
    public void speechListensThroughThePlatformRecognizer() {
        // Registering a recognition service makes the platform report speech recognition as
        // available.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.serviceInfo = new ServiceInfo();
        recognizer.serviceInfo.packageName = "speech";
        recognizer.serviceInfo.name = "speech.Recognizer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
        launch().startSpeech();
        // The action and the calling package match what Speech.startListening puts into its
        // intent.
        Intent listening = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listening.getAction());
        assertEquals(main.getPackageName(), listening.getStringExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE));
        main.stopSpeech();
    }

    /** Records the names of the hall's lifecycle events that reach the bus. */
    public static class Lifecycle {
        /**
         * Names in arrival order, kept only for events whose simple class name begins with
         * MainActivity.
         */
        final List<String> events = new ArrayList<>();

        @Subscribe
        public void on(Object event) {
            if (event.getClass().getSimpleName().startsWith("MainActivity")) events.add(event.getClass().getSimpleName());
        }
    }

    @Test
    public void lifecycleIsPostedOnTheBus() {
        Lifecycle lifecycle = new Lifecycle();
        com.xiaomi.gamecenter.sdk.a.a(lifecycle);
        launch();
        // Drives a full cycle: pause, stop, restart and resume, a new intent, then pause, stop and
        // destroy.
        hallController.pause().stop().restart().resume().newIntent(new Intent()).pause().stop().destroy();
        // Nulled so that closeHall does not destroy the already destroyed hall a second time.
        hallController = null;
        com.xiaomi.gamecenter.sdk.a.b(lifecycle);
        // Restart is followed again by Start and Resume, and NewIntent arrives between that Resume
        // and the last Pause, matching the controller calls above.
        assertEquals(Arrays.asList("MainActivityCreate", "MainActivityStart", "MainActivityResume", "MainActivityPause",
                "MainActivityStop", "MainActivityRestart", "MainActivityStart", "MainActivityResume",
                "MainActivityNewIntent", "MainActivityPause", "MainActivityStop", "MainActivityDestroy"),
                lifecycle.events);
    }

    @Test
    public void offlineShowsTheErrorViewUntilRefreshedOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored later.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, launch loads no URL and shows the error view instead of the
        // hall.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        assertEquals(null, lastUrl());
        assertEquals(View.VISIBLE, main.findViewById(R.id.error_layout).getVisibility());
        assertEquals(View.GONE, hall().getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With the network back, RefreshWebviewEvent makes the hall load home and show the
        // WebView.
        post(new RefreshWebviewEvent());
        assertEquals(HOME, lastUrl());
        assertEquals(View.VISIBLE, hall().getVisibility());
    }
}

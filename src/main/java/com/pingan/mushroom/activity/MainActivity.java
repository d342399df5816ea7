/*
 * Hosts the game hall web page full screen and routes its navigation, back key, login and download
 * traffic. MyWebViewClient screens every URL the page tries to open. Non-web schemes go to other
 * apps, login pages open NativeLoginActivity, and page start, finish and error callbacks drive the
 * loading spinner and the loadError flag. That flag decides whether the hall view or the error
 * layout is shown. Each login path ends in loadPage with an ssoKey added by appendParam.
 * Subscriber methods turn bus events into JavaScript calls on the hall view or into
 * download-manager requests, and each lifecycle callback hands a matching event object to a.c.
 */
package com.pingan.mushroom.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pingan.event.channel.ChannelLoginCancel;
import com.pingan.event.channel.ChannelLoginFailed;
import com.pingan.event.channel.ChannelLoginSucceed;
import com.pingan.event.channel.ChannelPayCancel;
import com.pingan.event.channel.ChannelPayFailed;
import com.pingan.event.channel.ChannelPaySucceed;
import com.pingan.event.channel.ChannelSDKLogout;
import com.pingan.event.channel.QueryUserInfoResult;
import com.pingan.event.common.BackPressedExit;
import com.pingan.event.common.ExecuteJs;
import com.pingan.event.common.MainActivityActivityResult;
import com.pingan.event.common.MainActivityCreate;
import com.pingan.event.common.MainActivityDestroy;
import com.pingan.event.common.MainActivityNewIntent;
import com.pingan.event.common.MainActivityPause;
import com.pingan.event.common.MainActivityRestart;
import com.pingan.event.common.MainActivityResume;
import com.pingan.event.common.MainActivityStart;
import com.pingan.event.common.MainActivityStop;
import com.pingan.event.common.WebViewLoadResource;
import com.pingan.event.common.WebViewOverrideUrl;
import com.pingan.event.common.WebViewPageFinished;
import com.pingan.event.common.WebViewPageStarted;
import com.pingan.event.common.WebViewReceiverError;
import com.pingan.gamecenter.NativeLoginActivity;
import com.pingan.gamecenter.activity.BaseWebActivity;
import com.pingan.gamecenter.bean.AppConfig;
import com.pingan.gamecenter.bean.WxConfig;
import com.pingan.gamecenter.entry.LoginEntry;
import com.pingan.gamecenter.entry.ServerInfoEntry;
import com.pingan.gamecenter.event.CancelDownloadEvent;
import com.pingan.gamecenter.event.DownloadFinishEvent;
import com.pingan.gamecenter.event.DownloadGameEvent;
import com.pingan.gamecenter.event.DownloadProgressEvent;
import com.pingan.gamecenter.event.GoUrlEvent;
import com.pingan.gamecenter.event.NeedUpdateEvent;
import com.pingan.gamecenter.event.PageFreshEvent;
import com.pingan.gamecenter.event.ReDownloadEvent;
import com.pingan.gamecenter.event.UserCenterEvent;
import com.pingan.gamecenter.event.UserLoginEvent;
import com.pingan.gamecenter.event.UserLogoutEvent;
import com.pingan.gamecenter.event.UserUpgradeEvent;
import com.pingan.gamecenter.event.WXLoginResultEvent;
import com.pingan.gamecenter.event.YkLoginEvent;
import com.pingan.gamecenter.helper.LoginRequestUtil;
import com.pingan.gamecenter.manager.GamePackageManager;
import com.pingan.gamecenter.util.DeviceInfoUtil;
import com.pingan.gamecenter.util.NetworkUtil;
import com.pingan.gamecenter.util.SchemeHelper;
import com.pingan.gamecenter.util.UrlUtil;
import com.pingan.gamecenter.view.GameHallView;
import com.pingan.jkframe.analysis.AnalysisUtil;
import com.pingan.jkframe.util.LogUtil;
import com.pingan.jkframe.util.StringUtil;
import com.pingan.jkframe.util.ToastUtil;
import com.pingan.mushroom.R;
import com.pingan.mushroom.event.RefreshWebviewEvent;
import com.pingan.mushroom.msc.Speech;
import com.pingan.mushroom.push.PushService;
import com.pingan.mushroom.util.ViewScrollByKeyboardHelper;
import com.pingan.mushroom.view.NetwordErrorLayout;
import com.xiaomi.gamecenter.sdk.c;

import java.net.URISyntaxException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseWebActivity implements View.OnClickListener {

    /**
     * Set to this in onCreateContent and used for toasts and download-manager calls; it is null
     * until then.
     */
    private Context context;
    /**
     * URL of the last page that finished loading, seeded with homeUrl; onBackPressed exits
     * straight away when it contains homeUrl.
     */
    private String currentUrl;
    /*是否在二级界面，用于是否返回时先返回到游戏首页*/
    private boolean inSecondLevel = false;

    /**
     * Read once when the activity object is built; it is the base for every ssoKey URL and the
     * substring tested by resetBackCount and onBackPressed.
     */
    private String homeUrl = AppConfig.getInstance().getHomeUrl();

    /*主页面*/
    private GameHallView hallView;
    /**
     * Each method here that sets this layout's visibility also sets hallView to the opposite
     * state, so exactly one of the two is visible.
     */
    private NetwordErrorLayout errorLayout;
    /**
     * Set by onReceivedError and cleared by onPageFinished; loadPage, refreshErrorView and
     * refreshWebviewEvent read it to choose between the hall view and the error layout.
     */
    private boolean loadError = false;

    /*
    * 后退按钮计数器，在游戏首页点击后退的处理
    * 页面加载完成时，如果不是游戏大厅首页，backCount变为0。
    * */
    private int backCount = 0;
    /*记录上次按下后退键的时间，用于判断是否在两秒以内再次按下*/
    private long lastBackTime = 0;

    /**
     * packageName and deviceId are filled in onCreateContent before the device login request that
     * sends them.
     */
    private String packageName;
    private String deviceId;
    /**
     * downloadUrl and gameId are only written by needUpdateEvent; until one arrives, download
     * requests carry null and 0.
     */
    private String downloadUrl;
    private int gameId;

    /**
     * Created and initialised in onCreateContent; startSpeech and stopSpeech delegate to it.
     */
    private Speech speech;

    //0表示不需要更新，1表示需要更新
    private int needUpdate = 0;
    /*调整布局*/
    private ViewScrollByKeyboardHelper scrollHelper;

    /**
     * Web view callbacks that filter URLs and keep the spinner, error layout, currentUrl and back
     * counter in step with page loads.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Issued before any filtering, so a.c receives every requested URL, including those
            // blocked below.
            com.xiaomi.gamecenter.sdk.a.c(new WebViewOverrideUrl(view, url));

            if (url != null) {
                // Returning true consumes the URL, so the web view never loads an invalid one.
                if (!UrlUtil.isValidUrl(url)) {
                    return true;
                }
                SchemeHelper helper = new SchemeHelper(url);
                if (helper.isFinishScheme()) {
                    finish();
                    return true;
                }

                // Any scheme other than http or https is handed to another app and never loaded in
                // the web view.
                if (!"http".equals(helper.getScheme()) && !"https".equals(helper.getScheme())) {
                    if ("intent".equals(helper.getScheme()) || "market".equals(helper.getScheme())) {

                        try {
                            // Adding the browsable category and clearing the component (and the
                            // selector on API 15+) means the parsed intent is resolved by its
                            // action, data and categories, not by an explicit target written into
                            // the URI.
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                intent.setSelector(null);
                            }
                            startActivity(intent);
                            return true;
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                            return true;
                        }

                    } else {
                        try {
                            // Other custom schemes become an intent with only a data URI; if no
                            // installed app accepts it, the catch shows an install prompt.
                            Intent intent = new Intent();
                            intent.setData(helper.getUri());
                            startActivity(intent);
                            return true;
                        } catch (ActivityNotFoundException e) {
                            // The substring check picks which of the two install-prompt messages
                            // is shown.
                            if (url.contains("weixin")) {
                                Toast.makeText(context, R.string.wx_app_installed, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, R.string.app_installed, Toast.LENGTH_SHORT).show();
                            }
                            return true;
                        }
                    }
                } else {
                    //登录界面
                    if (url.contains("login.view") || url.contains("register.view")) {
                        userLoginEvent(null);
                        return true;
                    }
                }
            }
            // Reached by plain http(s) pages and by a null URL, which get the default handling.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            com.xiaomi.gamecenter.sdk.a.c(new WebViewPageStarted(view, url, favicon));
            // At this point loadError still holds the previous load's outcome, so an error layout
            // stays up until onPageFinished clears the flag.
            refreshErrorView();
            /*设置状态为：不是主页，即二级界面*/
            hallView.setIsHomeView(false);
            hallView.setIsSecondLevelView(true);
            hallView.setLoading(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            com.xiaomi.gamecenter.sdk.a.c(new WebViewPageFinished(view, url));
            super.onPageFinished(view, url);

            hallView.setLoading(false);
            // The page is told about the finished load through its PAG_EVENT_onPageFinished hook.
            hallView.callJs("PAG_EVENT_onPageFinished");

            if (url != null) {
                // currentUrl only changes on a finished load, so a failed navigation leaves the
                // back-key logic keyed to the last good page.
                currentUrl = url;
                resetBackCount(url);
            }

            loadError = false;
            refreshErrorView();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            com.xiaomi.gamecenter.sdk.a.c(new WebViewReceiverError(view, errorCode, description, failingUrl));
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The flag is raised before refreshErrorView so the error layout replaces the hall
            // view straight away.
            loadError = true;
            hallView.setLoading(false);
            refreshErrorView();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            com.xiaomi.gamecenter.sdk.a.c(new WebViewLoadResource(view, url));
            super.onLoadResource(view, url);
        }
    }

    /*有网络时加载页面，并根据网络和加载状态切换错误页*/
    @SuppressLint("SetJavaScriptEnabled")
    private void loadPage(String url) {
        // When offline, no load is attempted and the error layout is shown; otherwise the URL is
        // opened and visibility follows the current loadError.
        if (NetworkUtil.isNetworkAvailable(this)) {
            hallView.openUrl(url);
            hallView.setVisibility(loadError ? View.GONE : View.VISIBLE);
            errorLayout.setVisibility(loadError ? View.VISIBLE : View.GONE);
        } else {
            hallView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void resetBackCount(String url) {
        if (url != null) {
            if (!inSecondLevel) {
                if (!url.contains(homeUrl)) {
                    backCount = 0;
                }
            }
        }
    }

    /**
     * Device login with the package name and device id; PushService starts only on a successful
     * response, and an error response starts nothing for this run.
     */
    private void loginAndStartPush() {
        LoginRequestUtil.deviceLogin(packageName, deviceId, AppConfig.getInstance().getDeviceLoginParam(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                startService(new Intent(context, PushService.class));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Must run before initWebView and the keyboard helper, which all dereference hallView.
     */
    private void bindViews() {
        hallView = findViewById(R.id.webView);
        errorLayout = findViewById(R.id.error_layout);
    }

    /**
     * Seeding currentUrl with homeUrl means a back press before any page finishes is treated as
     * being on the home page.
     */
    private void initWebView() {
        hallView.setAppName(AppConfig.getInstance().getAppName());
        loadPage(homeUrl);
        currentUrl = homeUrl;
        setupWebView(hallView);
        hallView.setWebViewClient(new MyWebViewClient());
    }

    /**
     * Back handling for the second-level state: step back in the page history if possible,
     * otherwise go to the exit prompt.
     */
    private void handleBackInWebView() {
        if (hallView.canGoBackPage()) {
            hallView.goBackPage();
        } else {
            exitApp();
        }
    }

    /**
     * With backCount at 1 or more the exit prompt is used; otherwise the page history steps back,
     * and nothing happens when there is no history.
     */
    private void handleBack() {
        if (backCount >= 1) {
            exitOnBack();
        } else {
            goBackInWebView();
        }
    }

    private void exitOnBack() {
        exitApp();
    }

    private void goBackInWebView() {
        if (hallView.canGoBackPage()) {
            hallView.goBackPage();
        }
    }

    /**
     * Wraps this activity in a BackPressedExit; backPressedExit below is the subscriber for that
     * event type.
     */
    private void exitApp() {
        com.xiaomi.gamecenter.sdk.a.c(new BackPressedExit(this));
    }

    /**
     * Same visibility rule as loadPage, but without starting a load; called on page start, finish
     * and error.
     */
    private void refreshErrorView() {
        if (NetworkUtil.isNetworkAvailable(MainActivity.this)) {
            hallView.setVisibility(loadError ? View.GONE : View.VISIBLE);
            errorLayout.setVisibility(loadError ? View.VISIBLE : View.GONE);
        } else {
            hallView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void startSpeech() {
        // Speech input is delegated to the Speech instance made in onCreateContent.
        speech.startListening(this);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, which Android enforces by
        // throwing; the window is also made full screen and kept awake.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams
                .FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        // a.a(this) here is paired with a.b(this) in onDestroy.
        com.xiaomi.gamecenter.sdk.a.a(this);
        com.xiaomi.gamecenter.sdk.a.c(new MainActivityCreate(this, savedInstanceState));

        context = this;
        AnalysisUtil.onPageStart(this, getString(R.string.app_name));
        AnalysisUtil.recordEvent(this, "123", "123");

        speech = new Speech();
        speech.init(this);

        packageName = context.getPackageName();
        deviceId = DeviceInfoUtil.getDeviceId(context);

        // Views are bound and the home page requested before the keyboard helper is attached to
        // hallView.
        bindViews();
        initWebView();

        scrollHelper = new ViewScrollByKeyboardHelper(hallView);
        // Each keyboard show or hide re-applies immersive mode.
        scrollHelper.setOnKeyboardChangeListener(new ViewScrollByKeyboardHelper.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardChange(int offset) {
                hideSystemUi();
            }
        });

        // init runs before loginAndStartPush issues its request.
        LoginRequestUtil.init();

        //登录并开启推送
        loginAndStartPush();
    }

    /**
     * Exchanges a session id for server info; the code "0000" counts as success and loads the home
     * page with the returned ssoKey, any other code clears the spinner and shows a failure toast,
     * and a network error only clears the spinner and logs.
     */
    public void loginWithToken(String session) {
        LoginRequestUtil.requestServerInfo(session, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ServerInfoEntry entry = new Gson().fromJson(response, ServerInfoEntry.class);
                //登录成功
                if ("0000".equals(entry.getCode())) {
                    //拼接url,参数：ssokey,
                    String url = appendParam(homeUrl, "ssoKey", entry.getConfigs().getSsoKey());
                    //加载页面
                    loadPage(url);
                } else {
                    hallView.setLoading(false);
                    ToastUtil.show(MainActivity.this, "登录失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hallView.setLoading(false);
                LogUtil.log("VolleyError=" + error.getMessage());
            }
        });

    }

    private String appendParam(String url, String name, String value) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }

        int startQueryIndex = url.indexOf('?');
        int refIndex = url.indexOf('#');
        char appendChar;
        if (startQueryIndex != -1) {
            appendChar = '&';
        } else {
            appendChar = '?';
        }
        String refParam = appendChar + name + "=" + value;

        StringBuilder builder = new StringBuilder();
        if (refIndex == -1) {
            builder.append(url);
            builder.append(refParam);
        } else {
            builder.append(url.substring(0, refIndex));
            builder.append(refParam);
            builder.append(url.substring(refIndex));
        }

        return builder.toString();
    }

    @Override
    public void stopSpeech() {
        // Stops the listening started by startSpeech.
        speech.stopListening();
    }

    /**
     * Two presses within 2000 ms are needed to exit: press at t=10000 shows the toast and stores
     * 10000; a press at 11500 (gap 1500) finishes, one at 12500 (gap 2500) shows the toast again.
     * Because lastBackTime starts at 0, the first press only shows the toast.
     */
    @Subscribe(priority = 0)
    public void backPressedExit(BackPressedExit exit) {
        if ((System.currentTimeMillis() - lastBackTime) > 2000) {
            Toast.makeText(context, R.string.tap_again_to_exit, Toast.LENGTH_SHORT).show();
            lastBackTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * Cancels using the package name and the gameId from the last NeedUpdateEvent; the event's own
     * contents are not read.
     */
    @Subscribe
    public void cancelDownloadEvnet(CancelDownloadEvent event) {
        GamePackageManager.DownLoadGameInfo downLoadGameInfo = new GamePackageManager.DownLoadGameInfo(packageName, gameId, AppConfig.getInstance().getAppName(), true);
        GamePackageManager.INSTANCE.cancleDownloadGame(context, downLoadGameInfo);
    }

    @Subscribe
    public void channelLoginCanceld(ChannelLoginCancel event) {
        // Each channel SDK result below is passed to the page as a call to the PAG_CALLBACK
        // function of the same name.
        hallView.callJs("PAG_CALLBACK_channelLoginCancel");
    }

    @Subscribe
    public void channelLoginFailed(ChannelLoginFailed event) {
        hallView.callJs("PAG_CALLBACK_channelLoginError", event.getMessage());
    }

    @Subscribe
    public void channelLoginSucceed(ChannelLoginSucceed event) {
        hallView.callJs("PAG_CALLBACK_channelLoginSuccess", event.getData());
    }

    @Subscribe
    public void channelLogout(ChannelSDKLogout event) {
        hallView.callJs("PAG_CALLBACK_channelLogout");
    }

    @Subscribe
    public void channelPayCancel(ChannelPayCancel event) {
        hallView.callJs("PAG_CALLBACK_channelPayCancel");
    }

    @Subscribe
    public void channelPayFailed(ChannelPayFailed event) {
        // The message is wrapped in single quotes so it reaches the page as a JavaScript string;
        // the code is passed unquoted.
        hallView.callJs("PAG_CALLBACK_channelPayFailed", event.getCode(), "'" + event.getMessage() + "'");
    }

    @Subscribe
    public void channelPaySucceed(ChannelPaySucceed event) {
        // As with pay failure, the code is passed raw and the data quoted.
        hallView.callJs("PAG_CALLBACK_channelPaySuccess", event.getCode(), "'" + event.getData() + "'");
    }

    /**
     * On API 19 and above, hides the navigation and status bars in sticky immersive mode; on older
     * versions it does nothing.
     */
    protected void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View
                    .SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_IMMERSIVE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, the touch's y position plus 50 goes to the keyboard helper before
        // the event is dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            scrollHelper.updateTouchPosition(((int) ev.getY()) + 50);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Subscribe
    public void downloadFinishEvent(DownloadFinishEvent event) {
        if (event.isSuccess()) {
            // The page gets one of two fixed callbacks depending on the download outcome.
            hallView.callJs("DOWNLOAD_SUCCESS");
        } else {
            hallView.callJs("DOWNLOAD_FAILED");
        }
    }

    /**
     * Starts a download from the downloadUrl and gameId stored by needUpdateEvent, not from data
     * in this event.
     */
    @Subscribe
    public void downloadGameEvent(DownloadGameEvent event) {
        GamePackageManager.DownLoadGameInfo downLoadGameInfo = new GamePackageManager.DownLoadGameInfo(packageName, gameId, AppConfig.getInstance().getAppName(), downloadUrl);
        GamePackageManager.INSTANCE.downloadGame(context, downLoadGameInfo);
    }

    @Subscribe
    public void downloadProgressEvent(DownloadProgressEvent event) {
        // Progress is quoted so the page receives it as a string.
        hallView.callJs("DOWNLOAD_GetDownLoadProgress", "'" + event.getProgress() + "'");
    }

    @Subscribe
    public void executeJs(ExecuteJs event) {
        // Generic bridge that lets any event sender call a named page function with its arguments.
        hallView.callJs(event.getFunctionName(), event.getArgs());
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.xiaomi.gamecenter.sdk.a.c(new MainActivityActivityResult(this, requestCode, resultCode, data));

        // 1008 is the request code used by userLoginEvent and userUpgradeEvent; on RESULT_OK the
        // returned ssoKey is added to the home URL, and any other result reloads the plain home
        // URL.
        switch (requestCode) {
            case 1008: {
                String url = homeUrl;
                if (resultCode == RESULT_OK) {
                    String sessionId = data.getStringExtra("ssoKey");
                    url = appendParam(homeUrl, "ssoKey", sessionId);
                }

                loadPage(url);

                break;
            }
        }
    }

    /**
     * Delivered on the main thread because loadPage touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goUrlEvent(GoUrlEvent event) {
        loadPage(event.getUrl());
    }

    @Override
    public void onBackPressed() {
        if (currentUrl != null) {
            if (currentUrl.contains(homeUrl)) {
                exitApp();
                return;
            }
        }

        if (inSecondLevel) {
            handleBackInWebView();
        } else {
            handleBack();
        }
    }

    /**
     * Stores the target for later download, cancel and redownload events; an update flag of 1 sets
     * needUpdate to 1, any other value sets it to 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void needUpdateEvent(NeedUpdateEvent event) {
        this.downloadUrl = event.getDownloadUrl();
        this.gameId = event.getGameId();
        if (event.getUpdateFlag() == 1) {
            needUpdate = 1;
        } else {
            needUpdate = 0;
        }
    }

    @Override
    protected void onDestroy() {
        com.xiaomi.gamecenter.sdk.a.c(new MainActivityDestroy(this));
        AnalysisUtil.onPageEnd(this, getString(R.string.app_name));

        // hallView is only set once bindViews has run, hence the null check before it is emptied
        // and released.
        if (hallView != null) {
            hallView.removeAllViews();
            hallView.release();
        }

        // Undoes the a.a(this) call made in onCreateContent, before the superclass teardown.
        com.xiaomi.gamecenter.sdk.a.b(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent rather than the one that
        // first started the activity.
        setIntent(intent);
        com.xiaomi.gamecenter.sdk.a.c(new MainActivityNewIntent(this, intent));
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.xiaomi.gamecenter.sdk.a.c(new MainActivityPause(this));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        com.xiaomi.gamecenter.sdk.a.c(new MainActivityRestart(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.xiaomi.gamecenter.sdk.a.c(new MainActivityResume(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        com.xiaomi.gamecenter.sdk.a.c(new MainActivityStart(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
        com.xiaomi.gamecenter.sdk.a.c(new MainActivityStop(this));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog or another app, hides the system bars again.
        if (hasFocus) {
            hideSystemUi();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pageFreshEvent(PageFreshEvent event) {
        // Reloads the bare home URL, without any ssoKey.
        loadPage(homeUrl);
    }

    @Subscribe
    public void queryUserInfoResult(QueryUserInfoResult queryUserInfoResult) {
        hallView.callJs("PAG_CALLBACK_channelSetUserInfo", queryUserInfoResult.getUserInfo());
    }

    @Subscribe
    public void reDownloadEvent(ReDownloadEvent event) {
        // Unlike a fresh download, this info is built without the app name.
        GamePackageManager.DownLoadGameInfo downLoadGameInfo = new GamePackageManager.DownLoadGameInfo(packageName, gameId, downloadUrl);
        GamePackageManager.INSTANCE.reDownloadGame(context, downLoadGameInfo);
    }

    @Subscribe
    public void refreshWebviewEvent(RefreshWebviewEvent event) {
        // Online: login helper re-initialised, home reloaded only if the hall view asks for it,
        // and visibility set from loadError; offline: the error layout is shown.
        if (NetworkUtil.isNetworkAvailable(this)) {
            LoginRequestUtil.init();

            /*需要时重新加载主页*/
            if (hallView.needRefreshHome()) {
                hallView.openUrl(homeUrl);
            }

            hallView.setVisibility(loadError ? View.GONE : View.VISIBLE);
            errorLayout.setVisibility(loadError ? View.VISIBLE : View.GONE);
        } else {
            hallView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userCenterEvent(UserCenterEvent event) {
    }

    /**
     * Also called directly from shouldOverrideUrlLoading with a null event; the event is never
     * read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userLoginEvent(UserLoginEvent event) {
        Intent intent = new Intent(this, NativeLoginActivity.class);
        startActivityForResult(intent, 1008);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userLogoutEvent(UserLogoutEvent event) {
        // Logout request to LOGOUT_URL; a response resets needUpdate and reloads the bare home
        // page, while an error is only logged and the current page stays.
        c.a(this).a(LoginRequestUtil.LOGOUT_URL, null, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                needUpdate = 0;
                loadPage(homeUrl);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logError("logout error!", error);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userUpgradeEvent(UserUpgradeEvent event) {
        Intent intent = new Intent(this, NativeLoginActivity.class);
        // Same native login screen with the userUpgrade extra set; its result comes back through
        // the same 1008 branch.
        intent.putExtra("userUpgrade", true);
        startActivityForResult(intent, 1008);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxLoginResultEvent(WXLoginResultEvent event) {
        hallView.setLoading(true);
        // First step of a two-request chain: the code is exchanged for a sid, which loginWithToken
        // then trades for an ssoKey. The spinner is cleared on any failure along the way.
        LoginRequestUtil.wxLogin(event.getCode(), WxConfig.getInstance().getLoginParam(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LoginEntry entry = new Gson().fromJson(response, LoginEntry.class);
                switch (entry.getErrorCode()) {
                    case "0000":// 验证成功
                        loginWithToken(entry.getSid());
                        break;
                    default:
                        hallView.setLoading(false);
                        // On failure the server's own error message is shown.
                        ToastUtil.show(MainActivity.this, entry.getErrorMsg());
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hallView.setLoading(false);
                LogUtil.logError("wxLoginError", error);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ykLoginEvent(YkLoginEvent event) {
        hallView.setLoading(true);
        // Guest login; its response is handled exactly like loginWithToken's, so "0000" loads the
        // home page with the returned ssoKey.
        LoginRequestUtil.guestLogin(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ServerInfoEntry entry = new Gson().fromJson(response, ServerInfoEntry.class);
                //登录成功
                if ("0000".equals(entry.getCode())) {
                    //拼接url,参数：ssokey,
                    String url = appendParam(homeUrl, "ssoKey", entry.getConfigs().getSsoKey());
                    //加载页面
                    loadPage(url);
                } else {
                    hallView.setLoading(false);
                    ToastUtil.show(MainActivity.this, "登录失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hallView.setLoading(false);
                LogUtil.log("VolleyError=" + error.getMessage());
            }
        });
    }

}

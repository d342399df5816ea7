/*
 * Shows a login page in a WebView and handles the redirect to the login callback address in code
 * instead of loading it. The redirect is parsed for a sid, which goes straight to loadServerInfo,
 * or for an error code. The error code either starts a token exchange (fetchAccessToken, then
 * fetchSessionId, then loadServerInfo), returns to TXZLoginFragment, or shows the message. url,
 * sid and code are read in getTitle, so getTitle must run before initData.
 */
package com.pingan.gamecenter.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pingan.gamecenter.R;
import com.pingan.gamecenter.entry.AccessTokenEntry;
import com.pingan.gamecenter.entry.SessionIdEntry;
import com.pingan.gamecenter.helper.LoginRequestUtil;
import com.pingan.jkframe.util.Logger;
import com.pingan.jkframe.util.StringUtil;
import com.pingan.jkframe.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginWebFragment extends BaseLoginFragment {

    private WebView webView;

    private String url;
    private String code;

    private String sid;

    @Override
    public String getTitle() {
        // Besides returning the title, this copies url, sid and code from the arguments into
        // fields; with no arguments they stay null and the title is empty.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return "";
        }

        String title = bundle.getString("title", "");
        url = bundle.getString("url", "");
        sid = bundle.getString("sid", "");
        code = bundle.getString("code", "");
        return title;
    }

    @Override
    public RightViewType getRightViewType() {
        return RightViewType.TEXT;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_login_web;
    }

    @Override
    protected void initViews() {
        webView = findViewById(R.id.webView);
        // 设置WebView属性
        final WebSettings settings = webView.getSettings();
        // JavaScript is enabled for the login page, and single-column layout with overview mode
        // fits the page to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new LoginWebViewClient());
    }

    @Override
    protected void initData() {
        // Nothing is loaded when no url was supplied in the arguments.
        if (!StringUtil.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View view) {

    }

    private class LoginWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Each page start shows the host's loading indicator and each finish hides it, so the
            // indicator follows the WebView's navigation.
            activity.showLoading(false);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            activity.showLoading(true);
        }

        /**
         * 拦截登录回调地址，交由 handleRedirectUrl 处理
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL containing the callback address anywhere is handled in code, and returning
            // true keeps the WebView from loading it.
            if (url.contains("https://m.login.example/uc.login")) {
                handleRedirectUrl(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

    }

    /**
     * 处理登录后的页面跳转
     *
     * @param url
     *            跳转地址
     */
    private void handleRedirectUrl(String url) {
        // A sid wins over any error code. For example, "sid=ab12&errorCode=1" sets sid to ab12 and
        // goes straight to loadServerInfo, because \w+ stops at the &.
        Pattern pattern = Pattern.compile("sid=(\\w+)");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            sid = matcher.group(1);
            loadServerInfo(sid);
            return;
        }

        String errorCode = "";
        pattern = Pattern.compile("errorCode=(\\d+)");
        matcher = pattern.matcher(url);
        if (matcher.find()) {
            errorCode = matcher.group(1);
        }
        // With no errorCode in the URL, errorCode stays empty and falls to the default branch.
        switch (errorCode) {
        case "30032":
            fetchAccessToken();
            break;
        case "30033":
            activity.removeFragment(LoginWebFragment.this);
            activity.addFragment(new TXZLoginFragment());
            break;
        default: // 未列出错误信息
            String errorMsg = "";
            // The message runs to the next & or the end of the URL: "errorMsg=fail&x=1" gives fail.
            pattern = Pattern.compile("errorMsg=([^&]+)");
            matcher = pattern.matcher(url);
            if (matcher.find()) {
                errorMsg = matcher.group(1);
            }
            ToastUtil.show(getActivity(), errorMsg);
            break;
        }
    }

    private void fetchAccessToken() {
        // Exchanges the code from the arguments for an access token. Only "0000" continues to
        // fetchSessionId, other codes show errorMsg, and network errors are only logged.
        LoginRequestUtil.getAccessToken(code, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                AccessTokenEntry entry = new Gson().fromJson(s, AccessTokenEntry.class);
                if ("0000".equals(entry.getErrorCode())) {
                    fetchSessionId(entry.getAccess_token());
                } else {
                    ToastUtil.show(getActivity(), entry.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.log("getAccessToken() Error=" + error.getMessage());
            }
        });
    }

    /**
     * 通过 AccessToken 获取服务端的 sessionid
     *
     * @param accessToken AccessToken
     */
    private void fetchSessionId(String accessToken) {
        LoginRequestUtil.getSidByAccessToken(accessToken, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                SessionIdEntry entry = new Gson().fromJson(s, SessionIdEntry.class);
                // Only a "0000" reply goes on to loadServerInfo with the returned session id; any
                // other reply shows errorMsg.
                if ("0000".equals(entry.getErrorCode())) {
                    loadServerInfo(entry.getResult().getSession_id());
                } else {
                    ToastUtil.show(getActivity(), entry.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.log("getSidByAccessToken() Error=" + error.getMessage());
            }
        });
    }

}

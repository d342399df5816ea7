/*
 * Drives the passport login form. Account and password are validated, the password is
 * RSA-encrypted and sent, and the response either hands on to loadServerInfo, opens an SMS
 * verification web page, or reports an error. Once the server-reported failure count reaches its
 * limit, the image-code field is revealed, and identifierRequired makes every later login validate
 * that code and send it with its id. A footer lists other login channels fetched at start, and
 * onItemClick routes each one to a fragment.
 */
package com.pingan.gamecenter.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pingan.gamecenter.AppContext;
import com.pingan.gamecenter.R;
import com.pingan.gamecenter.encrypt.RSACoder;
import com.pingan.gamecenter.entry.ChannelEntry;
import com.pingan.gamecenter.entry.FooterItem;
import com.pingan.gamecenter.entry.LoginEntry;
import com.pingan.gamecenter.entry.VcodeEntry;
import com.pingan.gamecenter.helper.FooterListAdapter;
import com.pingan.gamecenter.helper.LoginRequestUtil;
import com.pingan.gamecenter.view.LoginEditView;
import com.pingan.gamecenter.view.LoginFooterView;
import com.pingan.jkframe.util.Logger;
import com.pingan.jkframe.util.ToastUtil;

/**
 * 通行证登录界面
 */
public class TXZLoginFragment extends BaseLoginFragment implements FooterListAdapter.ItemClickListener {
    /**
     * Looked up from the edit_phone view but given the ACCOUNT edit type in initData.
     */
    private LoginEditView accountEdit;
    private LoginEditView passwordEdit;
    private LoginEditView identifierEdit;
    private Button confirmButton;
    private ImageView forgetImage;
    private ImageView identifierImage;
    /**
     * Shows the channel list from loadChannels plus a fixed image that opens SMS fast
     * registration.
     */
    private LoginFooterView footerView;
    /** 图文验证码实体类 */
    private VcodeEntry vcodeEntry;
    /** 是否需要显示图文验证码 */
    private boolean identifierRequired = false;

    @Override
    public String getTitle() {
        return AppContext.getContext().getString(R.string.login_title_pass_registration);
    }

    @Override
    public RightViewType getRightViewType() {
        return RightViewType.BUTTON;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_txz_login;
    }

    @Override
    protected void initViews() {
        // Views are looked up in view, so the base class must have inflated the getLayoutId
        // layout first.
        accountEdit = view.findViewById(R.id.edit_phone);
        passwordEdit = view.findViewById(R.id.edit_password);
        identifierEdit = view.findViewById(R.id.edit_identifier);
        confirmButton = view.findViewById(R.id.btn_confirm);
        forgetImage = view.findViewById(R.id.img_forget);
        identifierImage = view.findViewById(R.id.img_identifier);
        footerView = view.findViewById(R.id.foot);

        // Only three views are wired here; footer clicks arrive through onItemClick and the image
        // listener set in initData.
        confirmButton.setOnClickListener(this);
        forgetImage.setOnClickListener(this);
        identifierImage.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        accountEdit.setLoginEditType(LoginEditView.LoginEditType.ACCOUNT);
        passwordEdit.setLoginEditType(LoginEditView.LoginEditType.PASSWORD);
        identifierEdit.setLoginEditType(LoginEditView.LoginEditType.IDENTIFIER);
        // The password field gets Done because it is the last visible field at first; the
        // image-code field also gets Done once it is revealed.
        passwordEdit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);

        footerView.setTitle(getString(R.string.login_other_channels));
        footerView.setImageResource(R.drawable.login_fast_sms_regist);
        footerView.setImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showFragment(new FastRegistrationFragment());
            }
        });

        // No image code is loaded at start. The first one arrives after the first login response,
        // or when the image is tapped.
        loadChannels();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_confirm == id) {
            submitLogin();
        } else if (R.id.img_forget == id) {
            // 忘记密码
            activity.showFragment(new ForgetPwdFragment1());
        } else if (R.id.img_identifier == id) {
            loadVcode();
        }
    }

    /**
     * 加载图文验证码
     */
    private void loadVcode() {
        LoginRequestUtil.requestVcode(
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        vcodeEntry = new Gson().fromJson(json, VcodeEntry.class);
                        identifierImage.setImageBitmap(vcodeEntry.getVcodeBitmap());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.log("VolleyError=" + error.getMessage());
                    }
                }
        );
    }

    /**
     * 登录到通行证
     */
    private boolean submitLogin() {
        if (!accountEdit.checkInput()) {
            return false;
        }
        if (!passwordEdit.checkInput()) {
            return false;
        }
        // The image-code field is validated only after a failed login has set identifierRequired.
        if (identifierRequired && !identifierEdit.checkInput()) {
            return false;
        }

        String account = accountEdit.getInputText();
        String password = passwordEdit.getInputText();
        // While no image code is required, both values stay null and are passed to login as null.
        String identifierId = null;
        String identifierCode = null;
        if (identifierRequired) {
            identifierCode = identifierEdit.getInputText();
            // The typed code is read first, but if no entry has loaded yet, a reload starts and
            // this click sends nothing.
            if (vcodeEntry == null) {
                loadVcode();
                return false;
            }
            identifierId = vcodeEntry.getVcodeId();
        }

        // Loading is switched on here and off on every path except "0000", which hands on to
        // loadServerInfo.
        activity.showLoading(true);

        String cipherPassword = "";
        try {
            cipherPassword = RSACoder.encrypt(RSACoder.PUBLIC_KEY,
                    password, RSACoder.CIPHER_ALGORITHM);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoginRequestUtil.login(account, cipherPassword, identifierId,
                identifierCode,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        LoginEntry loginEntry = new Gson().fromJson(json, LoginEntry.class);
                        // "0000" passes the sid to loadServerInfo, "30030" opens a verification
                        // page, and anything else is a failed attempt. After the switch, every
                        // response path fetches a new image code.
                        switch (loginEntry.getErrorCode()) {
                            case "0000":
                                loadServerInfo(loginEntry.getSid());
                                break;
                            case "30030": // 手机短信验证
                                // The page gets the returned url, sid and code as arguments and
                                // loading is cleared; loadServerInfo is not called on this path.
                                LoginWebFragment fg = new LoginWebFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("title", "手机短信验证");
                                bundle.putString("url", loginEntry.getUrl());
                                bundle.putString("sid", loginEntry.getSid());
                                bundle.putString("code", loginEntry.getCode());
                                fg.setArguments(bundle);
                                activity.showFragment(fg);
                                activity.showLoading(false);
                                break;
                            default:
                                // 计算登录错误次数
                                int errorCount = 0;// 已经错误的次数
                                int errorMaxCount = 0;// 最大上限次数
                                try {
                                    // Both counters arrive as strings, and a counter whose parse
                                    // fails stays at 0.
                                    errorCount = Integer.parseInt(loginEntry.getLoginErrorCount());
                                    errorMaxCount = Integer.parseInt(loginEntry
                                            .getPwdErrorValidCount());
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                // For example, count "2" with limit "5" gives 2 >= 5, which is
                                // false, so the field stays hidden; count "5" reveals it. Once
                                // set, identifierRequired is never cleared in this class.
                                if (errorCount >= errorMaxCount) {
                                    // 显示验证码
                                    identifierRequired = true;
                                    identifierEdit.setVisibility(View.VISIBLE);
                                    identifierImage.setVisibility(View.VISIBLE);
                                    identifierEdit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
                                }
                                ToastUtil.show(getActivity(), loginEntry.getErrorMsg());
                                activity.showLoading(false);
                                break;
                        }
                        // 刷新验证码
                        loadVcode();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.log("VolleyError=" + error.getMessage());
                        // Network errors only log and clear loading; identifierRequired and the
                        // current image are left unchanged.
                        activity.showLoading(false);
                    }
                });
        return true;
    }

    /**
     * 加载其他登录渠道
     */
    private void loadChannels() {
        LoginRequestUtil.requestChannels(
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        ChannelEntry channelEntry = new Gson().fromJson(json, ChannelEntry.class);
                        // Items are filled only when the code is "0000"; other codes and network
                        // errors leave the footer without items.
                        if ("0000".equals(channelEntry.getErrorCode())) {
                            footerView.setFooterItems(buildFooterItems(channelEntry, false), TXZLoginFragment.this);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.log("VolleyError=" + error.getMessage());
                    }
                }
        );
    }

    @Override
    public void onItemClick(FooterItem item) {
        // Clicks that arrive while activity is null are dropped.
        if (activity == null) {
            return;
        }
        // Items are matched by display name against string resources. The passport item only
        // toasts, the visitor item opens UpgradeAccountFragment, and any other item opens its url
        // in a LoginWebFragment titled with the item name.
        if (item.getName().equals(getString(R.string.login_footer_item_name_pass))) {
            // 当前界面
            ToastUtil.show(getActivity(), "已经在通行证登录界面了！");
        } else if (item.getName().equals(getString(R.string.login_footer_item_name_visitor))) {
            activity.showFragment(new UpgradeAccountFragment());
        } else {
            BaseLoginFragment fragment = new LoginWebFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", item.getName());
            bundle.putString("url", item.getUrl());
            fragment.setArguments(bundle);
            activity.showFragment(fragment);
        }
    }
}

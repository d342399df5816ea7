/*
 * Phone sign-up page that either registers a new account or logs an existing one in. On creation
 * it loads an image captcha and the channel list for the footer. The verification button checks
 * the phone and captcha fields and requests a code, starting the countdown on success; the confirm
 * button checks all three fields, asks the server whether the phone already has an account, then
 * sends the login or register request. Both paths reuse the captcha id held in vcodeEntry, reload
 * the captcha after each reply, and on success pass the returned sid to loadServerInfo.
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
import com.pingan.gamecenter.entry.OtpEntry;
import com.pingan.gamecenter.entry.ValidLoginEntry;
import com.pingan.gamecenter.entry.VcodeEntry;
import com.pingan.gamecenter.helper.FooterListAdapter;
import com.pingan.gamecenter.helper.LoginPageView;
import com.pingan.gamecenter.helper.LoginRequestUtil;
import com.pingan.gamecenter.helper.WeakCountdownHandler;
import com.pingan.gamecenter.view.LoginEditView;
import com.pingan.gamecenter.view.LoginFooterView;
import com.pingan.jkframe.util.Logger;
import com.pingan.jkframe.util.ToastUtil;

/**
 * description：注册分页面
 */
public class FastRegistrationFragment extends BaseLoginFragment implements FooterListAdapter.ItemClickListener, LoginPageView {
    /**
     * View fields bound in initViews; they are null before the view exists.
     */
    private LoginEditView phoneEdit;
    private LoginEditView identifierEdit;
    private LoginEditView verificationEdit;
    private ImageView identifierImage;
    private Button verificationButton;
    private Button confirmButton;
    private LoginFooterView footerView;

    /**
     * Latest captcha from loadVcode; null until the first reply arrives and replaced on every
     * reload, so each request sends the id of whichever captcha was loaded last.
     */
    private VcodeEntry vcodeEntry;
    /**
     * Given this page, whose setButtonState sets the verification button's enabled state and
     * label; start is called only after a successful code request.
     */
    private WeakCountdownHandler countdownHandler = new WeakCountdownHandler(this);

    /**
     * Returns true as soon as the request is queued; the outcome arrives in the listener. 0000
     * continues to loadServerInfo, 0065 flags the verification field, 0088 shows TXZLoginFragment,
     * and any other code toasts the server's message.
     */
    private boolean registerByPhone(final String phone, final String vcode, String smsCode) {
        LoginRequestUtil.requestRegister(phone, vcodeEntry.getVcodeId(), vcode, smsCode, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LoginEntry entry = new Gson().fromJson(s, LoginEntry.class);
                switch (entry.getErrorCode()) {
                    // Loading stays visible here because loadServerInfo hides it when its reply
                    // arrives.
                    case "0000":
                        loadServerInfo(entry.getSid());
                        break;
                    case "0065":
                        verificationEdit.setErrorTipVisible(true);
                        activity.showLoading(false);
                        break;
                    case "0088":
                        activity.showFragment(new TXZLoginFragment());
                        ToastUtil.show(getActivity(), "请使用账号登录");
                        activity.showLoading(false);
                        break;
                    default:
                        ToastUtil.show(getActivity(), entry.getErrorMsg());
                        activity.showLoading(false);
                        break;
                }
                // Runs after every parsed reply, whatever the code, so the next attempt uses a
                // fresh captcha id.
                loadVcode();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.log("VolleyError=" + volleyError.getMessage());
                activity.showLoading(false);
            }
        });
        return true;
    }

    /**
     * Same flow as registerByPhone but through requestOtpLogin, used for existing accounts; with
     * no 0088 case, that code falls through to the default toast.
     */
    private boolean registerByIdentifier(String phone, String vcode, String smsCode) {
        LoginRequestUtil.requestOtpLogin(phone, vcodeEntry.getVcodeId(), vcode, smsCode, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LoginEntry entry = new Gson().fromJson(s, LoginEntry.class);
                switch (entry.getErrorCode()) {
                    case "0000":
                        loadServerInfo(entry.getSid());
                        break;
                    case "0065":
                        verificationEdit.setErrorTipVisible(true);
                        activity.showLoading(false);
                        break;
                    default:
                        ToastUtil.show(getActivity(), entry.getErrorMsg());
                        activity.showLoading(false);
                        break;
                }
                loadVcode();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.log("VolleyError=" + volleyError.getMessage());
                activity.showLoading(false);
            }
        });
        return true;
    }

    /**
     * On success both vcodeEntry and the image are replaced; on a network error the previous
     * entry, possibly null, is kept and only a log line is written.
     */
    private void loadVcode() {
        LoginRequestUtil.requestVcode(new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                vcodeEntry = new Gson().fromJson(s, VcodeEntry.class);
                identifierImage.setImageBitmap(vcodeEntry.getVcodeBitmap());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.log("VolleyError=" + volleyError.getMessage());
            }
        });
    }

    /**
     * Returns false when the phone or captcha field fails its check, or when no captcha has loaded
     * yet; true only means the request was sent. The verification field is not needed to ask for a
     * code.
     */
    private boolean requestOtp() {
        if (!phoneEdit.checkInput()) {
            return false;
        }
        if (!identifierEdit.checkInput()) {
            return false;
        }
        if (vcodeEntry == null) {
            // The click only starts a captcha load here, so the user has to press again once it
            // appears.
            loadVcode();
            return false;
        }
        final String phone = phoneEdit.getInputText();
        String vcode = identifierEdit.getInputText();
        LoginRequestUtil.requestOtp(phone, vcodeEntry.getVcodeId(), vcode, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                OtpEntry entry = new Gson().fromJson(s, OtpEntry.class);
                switch (entry.getReturnId()) {
                    // This endpoint reports success as 00, unlike the 0000 used by the login and
                    // register replies.
                    case "00":
                        countdownHandler.start();
                        break;
                    case "0052":
                        identifierEdit.setErrorTipVisible(true);
                        loadVcode();
                        break;
                    default:
                        loadVcode();
                        ToastUtil.show(getActivity(), entry.getMessage());
                        break;
                }
            }
        }, new Response.ErrorListener() {
            // A network error only logs, leaving the button active and the captcha unchanged.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.log("VolleyError=" + volleyError.getMessage());
            }
        });
        return true;
    }

    /**
     * Only a 0000 reply fills the footer; passing true puts the pass item first, and any other
     * reply leaves the footer as it was.
     */
    private void loadChannels() {
        LoginRequestUtil.requestChannels(new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ChannelEntry entry = new Gson().fromJson(s, ChannelEntry.class);
                if ("0000".equals(entry.getErrorCode()))
                    footerView.setFooterItems(buildFooterItems(entry, true), FastRegistrationFragment.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.log("VolleyError=" + volleyError.getMessage());
            }
        });
    }

    /**
     * Fields are checked in the order phone, captcha, verification, and the first failure stops;
     * the loading indicator is shown only after all checks pass and a captcha exists, so early
     * returns leave no spinner.
     */
    private boolean checkAndRegister() {
        if (!phoneEdit.checkInput()) {
            return false;
        }
        if (!identifierEdit.checkInput()) {
            return false;
        }
        if (!verificationEdit.checkInput()) {
            return false;
        }

        if (vcodeEntry == null) {
            loadVcode();
            return false;
        }
        final String phone = phoneEdit.getInputText();
        final String identifier = identifierEdit.getInputText();
        final String verification = verificationEdit.getInputText();

        activity.showLoading(true);
        // The phone is encrypted with RSACoder using its PUBLIC_KEY and CIPHER_ALGORITHM for the
        // existence check only; if encryption throws, the trace is printed and the check is sent
        // with params unchanged.
        String params = "";
        try {
            params = RSACoder.encrypt(RSACoder.PUBLIC_KEY, phone, RSACoder.CIPHER_ALGORITHM);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // an existing account logs in with the code, a new one is registered
        LoginRequestUtil.checkAccountExists(params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ValidLoginEntry entry = new Gson().fromJson(s, ValidLoginEntry.class);
                // Both branches run with loading still shown; their handlers hide it on failure,
                // and on success loadServerInfo does.
                if (entry.isExist()) registerByIdentifier(phone, identifier, verification);
                else registerByPhone(phone, identifier, verification);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                activity.showLoading(false);
                Logger.log("VolleyError=" + volleyError.getMessage());
            }
        });
        return true;
    }

    @Override
    public String getTitle() {
        return AppContext.getContext().getString(R.string.login_title_fast_registration);
    }

    /**
     * Routes by display name: the pass and visitor names open native pages, and every other item
     * opens a web fragment titled with its name and loading its URL. A server channel whose name
     * equals one of those two strings would therefore open the native page.
     */
    @Override
    public void onItemClick(FooterItem footerItem) {
        BaseLoginFragment fragment;
        if (footerItem.getName().equals(getString(R.string.login_footer_item_name_pass))) {
            activity.showFragment(new TXZLoginFragment());
        } else if (footerItem.getName().equals(getString(R.string.login_footer_item_name_visitor))) {
            activity.showFragment(new UpgradeAccountFragment());
        } else {
            fragment = new LoginWebFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", footerItem.getName());
            bundle.putString("url", footerItem.getUrl());
            fragment.setArguments(bundle);
            activity.showFragment(fragment);
        }
    }

    /**
     * Sets the verification button's enabled state and label together.
     */
    @Override
    public void setButtonState(boolean enabled, String text) {
        verificationButton.setEnabled(enabled);
        verificationButton.setText(text);
    }

    @Override
    public RightViewType getRightViewType() {
        return RightViewType.BUTTON;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_fast_registration;
    }

    /**
     * One listener, this page, serves all three clickable views; onClick tells them apart by id.
     */
    @Override
    protected void initViews() {
        phoneEdit = findViewById(R.id.edit_phone);
        identifierEdit = findViewById(R.id.edit_identifier);
        verificationEdit = findViewById(R.id.edit_verification);
        identifierImage = findViewById(R.id.img_identifier);
        verificationButton = findViewById(R.id.btn_verification);
        confirmButton = findViewById(R.id.btn_confirm);
        footerView = findViewById(R.id.foot);

        verificationButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        identifierImage.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        phoneEdit.setLoginEditType(LoginEditView.LoginEditType.PHONE);
        identifierEdit.setLoginEditType(LoginEditView.LoginEditType.IDENTIFIER);
        verificationEdit.setLoginEditType(LoginEditView.LoginEditType.VERIFICATION);
        // The IME flags keep the keyboard out of fullscreen mode and give the last field a Done
        // action.
        verificationEdit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);

        footerView.setTitle(getString(R.string.login_other_channels));
        footerView.setImageResource(R.drawable.login_pass_regist_protocol);
        // The protocol image opens a web page at a fixed address rather than one from the channel
        // list.
        footerView.setImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseLoginFragment fragment = new LoginWebFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.login_title_pass_protocol));
                bundle.putString("url", "http://static.example/passport/pass-info/aggrement.html");
                fragment.setArguments(bundle);
                activity.showFragment(fragment);
            }
        });
        // Captcha and channel requests start together without the loading indicator, and each
        // handles its own reply.
        loadVcode();
        loadChannels();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_verification) {
            requestOtp();
            return;
        }
        if (id == R.id.btn_confirm) {
            checkAndRegister();
            return;
        }
        // Tapping the captcha image loads a new one, replacing vcodeEntry.
        if (id == R.id.img_identifier) {
            loadVcode();
        }
    }
}

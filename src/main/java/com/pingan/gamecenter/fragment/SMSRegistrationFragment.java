/*
 * Drives an SMS sign-up form. When the phone field loses focus, the number is checked with the
 * server. An image code is fetched at start and again after each attempt. The send button asks for
 * an SMS code and starts a countdown, and the confirm button submits the encrypted password
 * together with every code. The phoneExists flag, set asynchronously by the phone check, blocks
 * both sending and submitting while the checked number stays in the field. Both requests also
 * need a loaded vcodeEntry; without one, a reload starts and the click sends nothing. Countdown
 * updates come back through setButtonState, which disables and relabels the send button.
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
import com.pingan.gamecenter.entry.LoginEntry;
import com.pingan.gamecenter.entry.OtpEntry;
import com.pingan.gamecenter.entry.ValidLoginEntry;
import com.pingan.gamecenter.entry.VcodeEntry;
import com.pingan.gamecenter.helper.LoginPageView;
import com.pingan.gamecenter.helper.LoginRequestUtil;
import com.pingan.gamecenter.helper.WeakCountdownHandler;
import com.pingan.gamecenter.view.LoginEditView;
import com.pingan.jkframe.util.Logger;
import com.pingan.jkframe.util.ToastUtil;

/**
 * 短信注册界面
 */
public class SMSRegistrationFragment extends BaseLoginFragment implements LoginPageView {
    private LoginEditView phoneEdit;
    private LoginEditView identifierEdit;
    private LoginEditView passwordEdit;
    private LoginEditView verificationEdit;
    private Button sendButton;
    private Button confirmButton;
    private ImageView smsImage;
    private ImageView protocolImage;
    private ImageView identifierImage;
    /**
     * Latest image-code response, whose id goes with the SMS and registration requests. It stays
     * null until the first loadVcode response arrives, and each later response replaces it.
     */
    private VcodeEntry vcodeEntry;
    /** 短信获取倒计时 */
    private WeakCountdownHandler countdownHandler = new WeakCountdownHandler(this);
    /** 手机号码是否已存在 */
    private boolean phoneExists = false;
    /** The number that phoneExists was found for; another number typed since is not held to it. */
    private String checkedPhone;

    @Override
    public String getTitle() {
        return AppContext.getContext().getString(R.string.login_title_sms_registration);
    }

    @Override
    public RightViewType getRightViewType() {
        return RightViewType.NONE;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_sms_registration;
    }

    @Override
    protected void initViews() {
        // Views are looked up in view, so this needs the base class to have inflated the
        // getLayoutId layout first, and the ids must exist in that layout.
        phoneEdit = view.findViewById(R.id.edit_phone);
        identifierEdit = view.findViewById(R.id.edit_identifier);
        passwordEdit = view.findViewById(R.id.edit_password);
        verificationEdit = view.findViewById(R.id.edit_verification);
        sendButton = view.findViewById(R.id.btn_verification);
        confirmButton = view.findViewById(R.id.btn_confirm);
        smsImage = view.findViewById(R.id.img_sms);
        protocolImage = view.findViewById(R.id.img_protocol);
        identifierImage = view.findViewById(R.id.img_identifier);

        // All five clickable views share this fragment as their listener, and onClick tells them
        // apart by view id.
        sendButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        smsImage.setOnClickListener(this);
        protocolImage.setOnClickListener(this);
        identifierImage.setOnClickListener(this);

        // 手机号码失去焦点时，判断是否存在
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The existence check runs only when focus leaves the phone field, so phoneExists
                // changes once per visit to the field rather than on every keystroke.
                if (!hasFocus) {
                    checkPhoneExists();
                }
            }
        });
    }

    /**
     * 加载图文验证码
     */
    private void loadVcode() {
        // Asynchronous. On success the parsed entry replaces vcodeEntry and its bitmap is shown,
        // so the displayed image and the id sent later come from the same response. On failure the
        // error is only logged and the previous entry stays in place.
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
     * 检查验证码并发送短信
     */
    private boolean sendSmsCode() {
        // The flag holds the result of the last finished phone check, so the number it found
        // registered, while still typed, is refused here, before any field validation, with the
        // exists tip shown.
        if (phoneExists && phoneEdit.getInputText().equals(checkedPhone)) {
            phoneEdit.setErrorText(R.string.login_phone_exist);
            phoneEdit.setErrorTipVisible(true);
            return false;
        }
        // Validation stops at the first field whose checkInput fails, phone before image code.
        if (!phoneEdit.checkInput()) {
            return false;
        }
        if (!identifierEdit.checkInput()) {
            return false;
        }
        // If no image code has loaded yet, because the first load is pending or failed, another
        // load starts and the click ends, since the request needs the code's id.
        if (vcodeEntry == null) {
            loadVcode();
            return false;
        }
        String phone = phoneEdit.getInputText();
        String identifier = identifierEdit.getInputText();

        LoginRequestUtil.requestOtp(phone, vcodeEntry.getVcodeId(), identifier,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        OtpEntry otpEntry = new Gson().fromJson(json, OtpEntry.class);
                        // "00" starts the send-button countdown. "0052" shows the image-code
                        // field's error tip and fetches a new code. Any other value fetches a new
                        // code and toasts the server message. Only the "00" path keeps the current
                        // image code.
                        switch (otpEntry.getReturnId()) {
                            case "00":
                                countdownHandler.start();
                                break;
                            case "0052":
                                identifierEdit.setErrorTipVisible(true);
                                loadVcode();
                                break;
                            default:
                                loadVcode();
                                ToastUtil.show(getActivity(), otpEntry.getMessage());
                                break;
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
        // True means only that the request was queued; its outcome arrives later in the listener,
        // and onClick ignores this value.
        return true;
    }

    /**
     * 判断手机号码是否已被注册
     */
    private boolean checkPhoneExists() {
        // If local validation fails, no server call is made and phoneExists keeps its previous
        // value.
        if (!phoneEdit.checkInput()) {
            return false;
        }

        String phone = phoneEdit.getInputText();
        String cipherText = "";
        // The phone number is sent RSA-encrypted with the shared key and config; an exception here
        // is printed and does not end the method.
        try {
            cipherText = RSACoder.encrypt(RSACoder.PUBLIC_KEY,
                    phone, RSACoder.CIPHER_ALGORITHM);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LoginRequestUtil.checkAccountExists(
                cipherText,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        // 存在
                        boolean exists = new Gson().fromJson(json, ValidLoginEntry.class).isExist();
                        // The error text is set only when the number exists, but the tip's
                        // visibility follows the result both ways, so a later negative check hides
                        // an earlier warning.
                        if (exists) {
                            phoneEdit.setErrorText(R.string.login_phone_exist);
                        }
                        phoneEdit.setErrorTipVisible(exists);
                        // 记录手机号码是否存在
                        phoneExists = exists;
                        checkedPhone = phone;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.log("VolleyError=" + error.getMessage());
                    }
                }
        );

        return true;
    }

    /**
     * 提交注册信息
     */
    private boolean submitRegistration() {
        // Same gate and order as sendSmsCode, with the password and SMS code checked in between
        // and the loaded image code required last.
        if (phoneExists && phoneEdit.getInputText().equals(checkedPhone)) {
            phoneEdit.setErrorText(R.string.login_phone_exist);
            phoneEdit.setErrorTipVisible(true);
            return false;
        }
        if (!phoneEdit.checkInput()) {
            return false;
        }
        if (!identifierEdit.checkInput()) {
            return false;
        }
        if (!passwordEdit.checkInput()) {
            return false;
        }
        if (!verificationEdit.checkInput()) {
            return false;
        }
        if (vcodeEntry == null) {
            loadVcode();
            return false;
        }
        String phone = phoneEdit.getInputText();
        String identifier = identifierEdit.getInputText();
        String password = passwordEdit.getInputText();
        String verification = verificationEdit.getInputText();

        // Loading is switched on before the request; every response path other than "0000", and
        // every network error, switches it off, while "0000" hands on to loadServerInfo.
        activity.showLoading(true);

        String cipherPassword = "";
        try {
            // Only the password is encrypted; the phone, both codes and the image-code id are
            // passed as they are.
            cipherPassword = RSACoder.encrypt(RSACoder.PUBLIC_KEY,
                    password, RSACoder.CIPHER_ALGORITHM);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoginRequestUtil.register(phone, cipherPassword, vcodeEntry.getVcodeId(),
                identifier, verification, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        LoginEntry loginEntry = new Gson().fromJson(json, LoginEntry.class);
                        // "0000" passes the returned sid to loadServerInfo, "0065" shows the
                        // SMS-code field's error tip, and any other code toasts the server's error
                        // message.
                        switch (loginEntry.getErrorCode()) {
                            case "0000":
                                loadServerInfo(loginEntry.getSid());
                                break;
                            case "0065": /////// 验证码不正确
                                verificationEdit.setErrorTipVisible(true);
                                activity.showLoading(false);
                                break;
                            default:
                                ToastUtil.show(getActivity(), loginEntry.getErrorMsg());
                                activity.showLoading(false);
                                break;
                        }
                        // A new image code is fetched after every response, success included, so
                        // the next attempt uses a fresh code once it loads.
                        loadVcode();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.log("VolleyError=" + error.getMessage());
                        activity.showLoading(false);
                    }
                });
        return true;
    }

    @Override
    protected void initData() {
        phoneEdit.setLoginEditType(LoginEditView.LoginEditType.PHONE);
        identifierEdit.setLoginEditType(LoginEditView.LoginEditType.IDENTIFIER);
        passwordEdit.setLoginEditType(LoginEditView.LoginEditType.PASSWORD);
        verificationEdit.setLoginEditType(LoginEditView.LoginEditType.VERIFICATION);

        // Focus moves from phone to image code to password to SMS code, and the last field gets a
        // Done action instead of a next target. Leaving the phone field this way also triggers the
        // existence check.
        phoneEdit.setNextFocus(identifierEdit);
        identifierEdit.setNextFocus(passwordEdit);
        passwordEdit.setNextFocus(verificationEdit);
        verificationEdit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);

        // The first image code is requested here, so vcodeEntry can be ready before the user first
        // presses send or confirm.
        loadVcode();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Neither boolean result from sendSmsCode or submitRegistration is used here.
        if (R.id.btn_verification == id) {
            sendSmsCode();
        } else if (R.id.btn_confirm == id) {
            submitRegistration();
        } else if (R.id.img_sms == id) {
            // The SMS image switches to FastRegistrationFragment.
            activity.showFragment(new FastRegistrationFragment());
        } else if (R.id.img_protocol == id) {
            // 通行证注册协议
            BaseLoginFragment fg = new LoginWebFragment();
            Bundle bundle = new Bundle();
            // The agreement page is handed to LoginWebFragment as "title" and "url" arguments, the
            // same keys used for footer items elsewhere.
            bundle.putString("title", getString(R.string.login_title_pass_protocol));
            bundle.putString("url", "http://static.example/passport/pass-info/aggrement.html");
            fg.setArguments(bundle);
            activity.showFragment(fg);
        } else if (R.id.img_identifier == id) {
            // 更新图文验证码
            loadVcode();
        }
    }

    /**
     * 设置发送验证码按钮状态
     * @param enabled 是否可用
     * @param text 按钮文字
     */
    @Override
    public void setButtonState(boolean enabled, String text) {
        // LoginPageView callback. The handler was built with this fragment, so its state
        // changes land here, and disabling the button stops new SMS requests while it is off.
        sendButton.setEnabled(enabled);
        sendButton.setText(text);
    }
}

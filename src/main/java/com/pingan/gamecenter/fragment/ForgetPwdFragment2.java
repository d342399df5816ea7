/*
 * Second step of the forgotten-password flow, which checks a one-time code sent for the account.
 * On start it reads uid and the phone display string from ForgetPwdFragment1 and fetches an image
 * code. The user types that image code to request a one-time code (verifyIdentifier), then submits
 * the one-time code (submitVerification). A successful check chains into requestResetSign, which
 * replaces this screen with ForgetPwdFragment3 and passes uid and sign. vcodeEntry is shared state
 * that holds the latest image code and its id, and it is refreshed after most server replies.
 */
package com.pingan.gamecenter.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pingan.gamecenter.AppContext;
import com.pingan.gamecenter.R;
import com.pingan.gamecenter.entry.ForgetPwdEntry2;
import com.pingan.gamecenter.entry.ForgetPwdOtpEntry;
import com.pingan.gamecenter.entry.OtpEntry;
import com.pingan.gamecenter.entry.VcodeEntry;
import com.pingan.gamecenter.helper.LoginRequestUtil;
import com.pingan.gamecenter.helper.WeakCountdownHandler;
import com.pingan.gamecenter.helper.LoginPageView;
import com.pingan.gamecenter.view.LoginEditView;
import com.pingan.jkframe.util.Logger;
import com.pingan.jkframe.util.ToastUtil;

public class ForgetPwdFragment2 extends BaseLoginFragment implements LoginPageView {

    private TextView phoneText;
    private LoginEditView identifierEdit;
    private LoginEditView verificationEdit;
    private ImageView vcodeImage;
    private Button sendCodeButton;
    private Button nextButton;

    private String uid;
    private String mobileNo;
    /**
     * Holds the latest image-code reply. It is null until the first loadVcode succeeds, and its id
     * is sent with each one-time-code request.
     */
    private VcodeEntry vcodeEntry;

    /**
     * Drives the countdown on the send button; it is given this fragment as its LoginPageView.
     */
    private WeakCountdownHandler countdownHandler = new WeakCountdownHandler(this);

    @Override
    public void setButtonState(boolean isEnabled, String countdown) {
        sendCodeButton.setEnabled(isEnabled);
        sendCodeButton.setText(countdown);
    }

    @Override
    public String getTitle() {
        return AppContext.getContext().getString(R.string.login_forget_pwd_title);
    }

    @Override
    public RightViewType getRightViewType() {
        return RightViewType.TEXT;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_forget_pwd_2;
    }

    @Override
    protected void initViews() {
        phoneText = findViewById(R.id.tv_phone);
        identifierEdit = findViewById(R.id.edit_identifier);
        verificationEdit = findViewById(R.id.edit_verification);
        vcodeImage = findViewById(R.id.img_identifier);
        sendCodeButton = findViewById(R.id.btn_verification);
        nextButton = findViewById(R.id.btn_next);
        vcodeImage.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        identifierEdit.setLoginEditType(LoginEditView.LoginEditType.IDENTIFIER);
        verificationEdit.setLoginEditType(LoginEditView.LoginEditType.VERIFICATION);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            uid = bundle.getString("uid");
            mobileNo = bundle.getString("mobileNo");
            String mobileNoStr = bundle.getString("mobileNoStr");
            // The display string goes into HTML with the number in bold; with no arguments, uid
            // stays null and the label keeps its layout text.
            phoneText.setText(Html.fromHtml("手机号码：<strong>" + mobileNoStr + "</strong>"));
        }
        // Runs whether or not arguments were present, so an image code is requested before the
        // user can ask for a one-time code.
        loadVcode();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_verification:
                verifyIdentifier();
                break;
            case R.id.btn_next:
                submitVerification();
                break;
            case R.id.img_identifier:
                loadVcode();
                break;
            default:
                break;
        }
    }

    /**
     * Works asynchronously. The bitmap and vcodeEntry are replaced only on a successful reply; on
     * a network error the old entry (or null) stays and only a log line is written.
     */
    private void loadVcode() {
        LoginRequestUtil.requestVcode(new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                vcodeEntry = new Gson().fromJson(s, VcodeEntry.class);
                vcodeImage.setImageBitmap(vcodeEntry.getVcodeBitmap());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.log("VolleyError=" + error.getMessage());
            }
        });
    }

    /**
     * The return value only says whether a request was sent, not whether it succeeded, and onClick
     * ignores it. With no image code yet, this method fetches one and returns false, so the user
     * must tap again.
     */
    private boolean verifyIdentifier() {
        if (!identifierEdit.checkInput()) {
            return false;
        }

        if (vcodeEntry == null) {
            loadVcode();
            return false;
        }

        final String identifier = identifierEdit.getInputText();

        LoginRequestUtil.sendOtp(uid, vcodeEntry.getVcodeId(), identifier, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                OtpEntry entry = new Gson().fromJson(s, OtpEntry.class);
                // "00" starts the countdown. "0052" shows the image-code field's error tip and
                // fetches a new image. Any other code fetches a new image and shows the server
                // message.
                switch (entry.getReturnId()) {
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
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.log("VolleyError=" + error.getMessage());
            }
        });

        return true;
    }

    private boolean submitVerification() {
        // The image-code field is checked too, even though only the one-time code is sent, so both
        // fields must pass before submitting.
        if (!identifierEdit.checkInput()) {
            return false;
        }

        if (!verificationEdit.checkInput()) {
            return false;
        }

        final String verification = verificationEdit.getInputText();
        activity.showLoading(true);
        LoginRequestUtil.verifyOtp(uid, verification, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ForgetPwdOtpEntry entry = new Gson().fromJson(s, ForgetPwdOtpEntry.class);
                // On "00" the loading indicator is left on for requestResetSign to turn off; on
                // failure it is hidden here.
                switch (entry.getReturnId()) {
                    case "00":
                        requestResetSign();
                        break;
                    default:
                        ToastUtil.show(getActivity(), entry.getMessage());
                        activity.showLoading(false);
                }
                // Runs after every reply, success included, so a fresh image code is requested
                // even as the screen moves on.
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

    /**
     * The uid passed on comes from this reply, not from the field, and the sign goes to
     * ForgetPwdFragment3 with it. Both listeners hide the loading indicator that
     * submitVerification left on.
     */
    private void requestResetSign() {
        LoginRequestUtil.getResetSign(uid, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ForgetPwdEntry2 entry = new Gson().fromJson(s, ForgetPwdEntry2.class);
                switch (entry.getErrorCode()) {
                    case "0000":
                        BaseLoginFragment fragment = new ForgetPwdFragment3();
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", entry.getUid());
                        bundle.putString("sign", entry.getSign());
                        fragment.setArguments(bundle);
                        activity.removeFragment(ForgetPwdFragment2.this);
                        activity.addFragment(fragment);
                        break;
                    default:
                        ToastUtil.show(getActivity(), entry.getErrorMsg());
                        break;
                }
                activity.showLoading(false);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.log("VolleyError=" + error.getMessage());
                activity.showLoading(false);
            }
        });
    }

}

/*
 * Third step of the forgotten-password flow. It reads uid and sign from the arguments set by
 * ForgetPwdFragment2, takes a new password, encrypts it with RSACoder's public key and sends it
 * with uid to resetPassword. A "0000" reply replaces this screen with ForgetPwdFragment4; other
 * replies keep the user here with a toast.
 */
package com.pingan.gamecenter.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pingan.gamecenter.AppContext;
import com.pingan.gamecenter.R;
import com.pingan.gamecenter.encrypt.RSACoder;
import com.pingan.gamecenter.entry.ForgetPwdEntry;
import com.pingan.gamecenter.helper.LoginRequestUtil;
import com.pingan.gamecenter.view.LoginEditView;
import com.pingan.jkframe.util.Logger;
import com.pingan.jkframe.util.ToastUtil;

public class ForgetPwdFragment3 extends BaseLoginFragment {

    private LoginEditView passwordEdit;
    private Button confirmButton;

    private String uid;
    private String sign;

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
        return R.layout.fg_forget_pwd_3;
    }

    @Override
    protected void initViews() {
        passwordEdit = findViewById(R.id.edit_password);
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        passwordEdit.setLoginEditType(LoginEditView.LoginEditType.NEW_PASSWORD);
    }

    @Override
    protected void initData() {
        // Reads the Bundle that ForgetPwdFragment2 fills with uid and sign before it adds this
        // screen.
        Bundle bundle = getArguments();
        uid = bundle.getString("uid");
        sign = bundle.getString("sign");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                submitNewPassword();
                break;
            default:
                break;
        }
    }

    private void submitNewPassword() {
        if (!passwordEdit.checkInput()) {
            return;
        }

        String password = passwordEdit.getInputText();
        // Loading is shown before encryption, so the indicator covers both the encryption and the
        // request; both listeners hide it.
        activity.showLoading(true);

        try {
            // The typed password is replaced by its RSA-encrypted form, using the public key and
            // algorithm constants in RSACoder, before the request is built.
            password = RSACoder.encrypt(RSACoder.PUBLIC_KEY, password, RSACoder.CIPHER_ALGORITHM);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LoginRequestUtil.resetPassword(uid, password, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ForgetPwdEntry entry = new Gson().fromJson(s, ForgetPwdEntry.class);
                // A reply without errorCode is handled first because switching on a null String
                // would throw a NullPointerException; it gets a generic reset-failed toast.
                if (entry.getErrorCode() == null) {
                    ToastUtil.show(getActivity(), "重置密码失败");
                } else {
                    switch (entry.getErrorCode()) {
                        // On success the finished step is removed and the confirmation screen
                        // added; any other code shows the server's errorMsg.
                        case "0000":
                            activity.removeFragment(ForgetPwdFragment3.this);
                            activity.addFragment(new ForgetPwdFragment4());
                            break;
                        default:
                            ToastUtil.show(getActivity(), entry.getErrorMsg());
                            break;
                    }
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

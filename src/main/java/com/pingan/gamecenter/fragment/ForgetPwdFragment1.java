/*
 * First step of the forgotten-password flow. The user enters an account, and the server is asked
 * how that account can be reset. On a mobile reset, this screen replaces itself with
 * ForgetPwdFragment2 and hands over uid, mobileNo and mobileNoStr in a Bundle. The host from
 * BaseLoginFragment owns the loading indicator and the fragment stack, and each server reply path
 * turns the loading indicator off again.
 */
package com.pingan.gamecenter.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pingan.gamecenter.AppContext;
import com.pingan.gamecenter.R;
import com.pingan.gamecenter.entry.ForgetPwdEntry;
import com.pingan.gamecenter.helper.LoginRequestUtil;
import com.pingan.gamecenter.view.LoginEditView;
import com.pingan.gamecenter.view.LoginFooterView;
import com.pingan.jkframe.util.Logger;
import com.pingan.jkframe.util.ToastUtil;

public class ForgetPwdFragment1 extends BaseLoginFragment {

    private LoginEditView accountEdit;
    private Button nextButton;
    private LoginFooterView footerView;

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
        return R.layout.fg_forget_pwd_1;
    }

    @Override
    protected void initViews() {
        accountEdit = findViewById(R.id.edit_phone);
        nextButton = findViewById(R.id.btn_next);
        footerView = findViewById(R.id.foot);
        nextButton.setOnClickListener(this);
        accountEdit.setLoginEditType(LoginEditView.LoginEditType.ACCOUNT);
        // The footer is HTML that gives fallback contact instructions for users who have lost both
        // username and phone; the font tags colour the contact details orange.
        footerView.setContentText(Html.fromHtml("若您忘记了用户名且手机号已停用，又没有补充邮箱，请发送您的身份证正反面照、手持证件照至邮箱：" +
                "<font color='#F55C00'>service@mail.example</font>  或拨打客服热线：" +
                "<font color='#F55C00'>4000000000</font>帮您重置密码"));
        footerView.setTitle(getString(R.string.login_tips));
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                submitAccount();
                break;
            default:
                break;
        }
    }

    /**
     * Returns early with no request when checkInput fails, so the loading indicator is never shown
     * for invalid input.
     */
    private void submitAccount() {
        if (!accountEdit.checkInput()) {
            return;
        }

        final String account = accountEdit.getInputText();
        activity.showLoading(true);
        LoginRequestUtil.checkAccount(account, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ForgetPwdEntry entry = new Gson().fromJson(s, ForgetPwdEntry.class);
                // Only "0000" counts as success; any other code shows the server's errorMsg as a
                // toast and keeps the user on this screen.
                switch (entry.getErrorCode()) {
                    case "0000":
                        // Only the "mobile" reset type leads on; any other type shows a toast
                        // saying other methods are not supported yet. The three Bundle keys are
                        // the ones ForgetPwdFragment2.initData reads.
                        if ("mobile".equals(entry.getResetType())) {
                            BaseLoginFragment fragment = new ForgetPwdFragment2();
                            Bundle bundle = new Bundle();
                            bundle.putString("uid", entry.getUser().getUid());
                            bundle.putString("mobileNo", entry.getUser().getMobileNo());
                            bundle.putString("mobileNoStr", entry.getMobileNoStr());
                            fragment.setArguments(bundle);
                            activity.removeFragment(ForgetPwdFragment1.this);
                            activity.addFragment(fragment);
                        } else {
                            ToastUtil.show(getActivity(), "暂不支持其他登录方式");
                        }
                        break;
                    default:
                        ToastUtil.show(getActivity(), entry.getErrorMsg());
                        break;
                }
                // Loading is hidden after both branches, and the error listener hides it too, so
                // every request that showed it also clears it.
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

/*
 * Last step of the forgotten-password flow: a confirmation screen whose only action is the return
 * button.
 */
package com.pingan.gamecenter.fragment;

import android.view.View;
import android.widget.Button;

import com.pingan.gamecenter.AppContext;
import com.pingan.gamecenter.R;

public class ForgetPwdFragment4 extends BaseLoginFragment {

    private Button returnButton;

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
        return R.layout.fg_forget_pwd_4;
    }

    @Override
    protected void initViews() {
        returnButton = findViewById(R.id.btn_return);
        returnButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_return:
                // Replaces this screen with a new TXZLoginFragment and passes no data to it.
                activity.removeFragment(ForgetPwdFragment4.this);
                activity.addFragment(new TXZLoginFragment());
                break;
            default:
                break;
        }
    }

}

/*
 * Fragments run the login flow through this activity's public methods. They set the title, show or
 * hide the right text and button, toggle the loading view, and replace or stack one another in
 * fragment_container. The flow starts with UpgradeAccountFragment when the intent's userUpgrade
 * extra is true, and with TXZLoginFragment otherwise. It ends in one of two ways: onSsoKeyReceived
 * returns RESULT_OK with the ssoKey, or back on the first fragment returns RESULT_CANCELED.
 */
package com.pingan.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.pingan.gamecenter.fragment.BaseLoginFragment;
import com.pingan.gamecenter.fragment.SMSRegistrationFragment;
import com.pingan.gamecenter.fragment.TXZLoginFragment;
import com.pingan.gamecenter.fragment.UpgradeAccountFragment;

/**
 * Hosts the native login screens: a title bar over the shown fragment, and a loading indicator.
 * The ssoKey of a finished login goes back to the caller. The title bar's right button opens SMS
 * registration.
 */
public class NativeLoginActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_login);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        // Only on a fresh start, because after recreation the fragment manager restores the
        // earlier fragments and a new one would be stacked over them.
        if (savedInstanceState == null) {
            showFragment(getIntent().getBooleanExtra("userUpgrade", false)
                    ? new UpgradeAccountFragment() : new TXZLoginFragment());
        }
    }

    public void setLoginTitle(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    public void setRightTextVisible(boolean visible) {
        findViewById(R.id.tv_right).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightButtonVisible(boolean visible) {
        findViewById(R.id.btn_right).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showLoading(boolean loading) {
        findViewById(R.id.loading).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /** Replaces the shown fragment; back returns to it. */
    public void showFragment(BaseLoginFragment fragment) {
        // Even the first fragment goes on the back stack, so a count of 1 means only the starting
        // fragment is shown, which onBackPressed relies on.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
                .addToBackStack(null).commit();
    }

    /**
     * Unlike showFragment, this adds on top of what is shown and skips the back stack, so back
     * does not undo it; removeFragment takes it away.
     */
    public void addFragment(BaseLoginFragment fragment) {
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }

    public void removeFragment(BaseLoginFragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    public void onSsoKeyReceived(String ssoKey) {
        setResult(RESULT_OK, new Intent().putExtra("ssoKey", ssoKey));
        finish();
    }

    @Override
    public void onBackPressed() {
        // The count must be greater than 1 because the first fragment is on the stack too; popping
        // that one would leave the container empty instead of closing.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_right) {
            showFragment(new SMSRegistrationFragment());
        } else {
            onBackPressed();
        }
    }
}

/*
 * Builds its vertical row in code: an EditText and, under it, a tip TextView hidden by default.
 * setLoginEditType picks the hint and keyboard for one of six field kinds and stores the kind,
 * which checkInput uses to add the 11-digit phone rule. checkInput shows the tip with the matching
 * message on failure and hides it on success. setErrorText only changes the tip's text, not
 * whether it is visible.
 */
package com.pingan.gamecenter.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.gamecenter.R;

/**
 * An input row of the login screens: the field and the tip shown when its input is not valid.
 */
public class LoginEditView extends LinearLayout {
    public enum LoginEditType {
        ACCOUNT, PASSWORD, IDENTIFIER, PHONE, VERIFICATION, NEW_PASSWORD
    }

    private final EditText editText;
    private final TextView errorTip;
    /**
     * Stays ACCOUNT until setLoginEditType is called, so an unconfigured row gets only the empty
     * check.
     */
    private LoginEditType type = LoginEditType.ACCOUNT;

    public LoginEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editText = new EditText(context);
        errorTip = new TextView(context);
        errorTip.setVisibility(GONE);
        addView(editText);
        addView(errorTip);
    }

    public void setLoginEditType(LoginEditType type) {
        this.type = type;
        // Each of the six kinds sets both hint and input type; PASSWORD and NEW_PASSWORD differ
        // only in their hint.
        switch (type) {
            case ACCOUNT:
                set(R.string.login_hint_account, InputType.TYPE_CLASS_TEXT);
                break;
            case PASSWORD:
                set(R.string.login_hint_password, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case IDENTIFIER:
                set(R.string.login_hint_identifier, InputType.TYPE_CLASS_TEXT);
                break;
            case PHONE:
                set(R.string.login_hint_phone, InputType.TYPE_CLASS_PHONE);
                break;
            case VERIFICATION:
                set(R.string.login_hint_verification, InputType.TYPE_CLASS_NUMBER);
                break;
            case NEW_PASSWORD:
                set(R.string.login_hint_new_password, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
        }
    }

    private void set(int hint, int inputType) {
        editText.setHint(hint);
        editText.setInputType(inputType);
    }

    public void setImeOptions(int options) {
        editText.setImeOptions(options);
    }

    public String getInputText() {
        // Trimmed, so input made only of spaces counts as empty in checkInput.
        return editText.getText().toString().trim();
    }

    /** Not empty, and a phone is 11 digits; a failed check shows the tip. */
    public boolean checkInput() {
        String text = getInputText();
        if (text.length() == 0) {
            setErrorText(R.string.login_input_empty);
        } else if (type == LoginEditType.PHONE && !text.matches("\\d{11}")) {
            setErrorText(R.string.login_phone_invalid);
        } else {
            setErrorTipVisible(false);
            return true;
        }
        // Reached by either failure, after the matching message has been set.
        setErrorTipVisible(true);
        return false;
    }

    public void setErrorTipVisible(boolean visible) {
        errorTip.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setErrorText(int resId) {
        errorTip.setText(resId);
    }

    public void setNextFocus(LoginEditView next) {
        editText.setNextFocusDownId(next.getId());
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // Overridden so listeners get focus changes from the inner EditText rather than from the
        // row.
        editText.setOnFocusChangeListener(listener);
    }
}

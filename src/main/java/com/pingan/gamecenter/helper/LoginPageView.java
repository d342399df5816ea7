package com.pingan.gamecenter.helper;

/**
 * A page with a code button that WeakCountdownHandler counts down on.
 */
public interface LoginPageView {
    void setButtonState(boolean enabled, String text);
}

package com.pingan.gamecenter.entry;

/**
 * The reply to the password-reset code check: the same returnId and message as OtpEntry.
 */
public class ForgetPwdOtpEntry extends OtpEntry {
}

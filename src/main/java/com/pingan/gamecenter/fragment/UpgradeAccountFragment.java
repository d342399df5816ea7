/*
 * Drives a phone-based account upgrade screen. An image captcha (vcode) is fetched on load and
 * whenever its image is tapped. Leaving the phone field triggers a server check of the number, and
 * leaving the captcha field verifies the typed captcha. Those async checks set phoneExists and
 * vcodeVerified, which gate both the OTP request and the final submit. An OTP request sends the
 * current vcodeEntry id plus the typed captcha and starts the countdown on success. Submitting
 * sends phone and OTP through otpLogin. All replies arrive through Volley listeners and are parsed
 * with Gson.
 */
package com.pingan.gamecenter.fragment;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pingan.gamecenter.AppContext;
import com.pingan.gamecenter.R;
import com.pingan.gamecenter.entry.LoginEntry;
import com.pingan.gamecenter.entry.OtpEntry;
import com.pingan.gamecenter.entry.ValidLoginEntry;
import com.pingan.gamecenter.entry.VcodeEntry;
import com.pingan.gamecenter.entry.VerifyVcodeEntry;
import com.pingan.gamecenter.helper.LoginPageView;
import com.pingan.gamecenter.helper.LoginRequestUtil;
import com.pingan.gamecenter.helper.WeakCountdownHandler;
import com.pingan.gamecenter.view.LoginEditView;
import com.pingan.gamecenter.view.LoginFooterView;
import com.pingan.jkframe.util.LogUtil;
import com.pingan.jkframe.util.ToastUtil;

public class UpgradeAccountFragment extends BaseLoginFragment implements LoginPageView {
    private LoginEditView phoneEdit;
    private LoginEditView identifierEdit;
    private LoginEditView verificationEdit;
    private Button verifyButton;
    private Button confirmButton;
    private ImageView identifierImage;

    private LoginFooterView footerView;
    /**
     * Holds this fragment and is started only after an OTP request comes back with return id 00.
     */
    private WeakCountdownHandler countdownHandler = new WeakCountdownHandler(this);

    /**
     * Latest captcha from requestVcode; null until the first reply arrives, and each refetch
     * replaces it, so its id goes with the image currently shown.
     */
    private VcodeEntry vcodeEntry;

    /**
     * Set only by checkPhone's reply; false until then, so a number that was never checked passes
     * this gate.
     */
    private boolean phoneExists = false;
    /** The number that phoneExists was found for; another number typed since is not held to it. */
    private String checkedPhone;
    /**
     * Starts true so the gate passes before any verification; only verifyVcode's reply changes it,
     * and a failed network call leaves it as it was.
     */
    private boolean vcodeVerified = true;
    /** The captcha text that vcodeVerified was found for. */
    private String checkedVcode;

    @Override
    protected int getLayoutId() {
        return R.layout.fg_fast_registration;
    }

    @Override
    protected void initViews() {
        phoneEdit = view.findViewById(R.id.edit_phone);
        identifierEdit = view.findViewById(R.id.edit_identifier);
        verificationEdit = view.findViewById(R.id.edit_verification);
        verifyButton = view.findViewById(R.id.btn_verification);
        confirmButton = view.findViewById(R.id.btn_confirm);
        identifierImage = view.findViewById(R.id.img_identifier);
        footerView = view.findViewById(R.id.foot);

        verifyButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        identifierImage.setOnClickListener(this);

        // The existence check runs only when the phone field loses focus, not while typing.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    checkPhone();
                }
            }
        });
        // Captcha verification likewise runs only when the captcha field loses focus.
        identifierEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    verifyVcode();
                }
            }
        });
    }

    @Override
    protected void initData() {
        phoneEdit.setLoginEditType(LoginEditView.LoginEditType.PHONE);
        identifierEdit.setLoginEditType(LoginEditView.LoginEditType.IDENTIFIER);
        verificationEdit.setLoginEditType(LoginEditView.LoginEditType.VERIFICATION);
        // The last field shows a Done action, and the no-fullscreen flag keeps the layout visible
        // instead of a fullscreen editor.
        verificationEdit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);

        //填充footer信息
        footerView.setTitle(getString(R.string.login_tips));
        footerView.setContentText(getString(R.string.login_footer_item_text_upgrade));

        // Fetch the first captcha right away so vcodeEntry is usually ready before the user asks
        // for an OTP.
        requestVcode();
    }

    @Override
    public String getTitle() {
        return AppContext.getContext().getString(R.string.login_title_upgrade_account);
    }

    @Override
    public void setButtonState(boolean enabled, String text) {
        verifyButton.setEnabled(enabled);
        verifyButton.setText(text);
    }

    @Override
    public RightViewType getRightViewType() {
        return RightViewType.TEXT;
    }

    /**
     * Checks run in a fixed order and stop at the first failure: a known existing phone, a failed
     * captcha, then local validity of phone and captcha. Returns true only when a request was
     * sent. With no captcha loaded yet it fetches one and returns false, so the user must tap
     * again.
     */
    private boolean requestOtp() {
        if(phoneExists && phoneEdit.getInputText().equals(checkedPhone)){
            phoneEdit.setErrorText(R.string.login_phone_exist);
            phoneEdit.setErrorTipVisible(true);
        }else if(!vcodeVerified && identifierEdit.getInputText().equals(checkedVcode)){
            identifierEdit.setErrorTipVisible(true);
        }else if(phoneEdit.checkInput()){
            if(identifierEdit.checkInput()){
                if(vcodeEntry == null){
                    requestVcode();
                    return false;
                }
                String phone = phoneEdit.getInputText();
                String vcode = identifierEdit.getInputText();

                LoginRequestUtil.requestOtp(phone, vcodeEntry.getVcodeId(), vcode, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        OtpEntry otpEntry = new Gson().fromJson(response, OtpEntry.class);
                        // Return id 00 starts the countdown and 0052 flags the captcha field.
                        // Every reply other than 00 fetches a new captcha, so the next attempt
                        // uses a fresh vcodeId.
                        switch (otpEntry.getReturnId()){
                            case "00":
                                countdownHandler.start();
                                break;
                            case "0052":
                                //vcode error
                                identifierEdit.setErrorTipVisible(true);
                                requestVcode();
                                break;
                            default:
                                requestVcode();
                                ToastUtil.show(getActivity(), otpEntry.getMessage());
                                break;
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure is only logged; the countdown, fields and captcha stay
                        // as they were.
                        LogUtil.log("VolleyError="+error.getMessage());
                    }
                });

                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same gate order as requestOtp, plus the OTP field. Only phone and OTP are sent, yet
     * it still returns false and fetches a captcha when none has loaded.
     */
    private boolean submitUpgrade() {
        if(phoneExists && phoneEdit.getInputText().equals(checkedPhone)){
            phoneEdit.setErrorText(R.string.login_phone_exist);
            phoneEdit.setErrorTipVisible(true);
        }else if(!vcodeVerified && identifierEdit.getInputText().equals(checkedVcode)){
            identifierEdit.setErrorTipVisible(true);
        }else if(phoneEdit.checkInput()){
            if(identifierEdit.checkInput()){
                if(verificationEdit.checkInput()){
                    if(vcodeEntry == null){
                        requestVcode();
                        return false;
                    }
                    String phone = phoneEdit.getInputText();
                    String smsCode = verificationEdit.getInputText();
                    // Loading is switched off on every failure path below; on 0000 it is left on
                    // while loadServerInfo takes over.
                    activity.showLoading(true);

                    LoginRequestUtil.otpLogin(phone, smsCode, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LoginEntry loginEntry = new Gson().fromJson(response, LoginEntry.class);
                            // 0000 hands the session id to loadServerInfo, 0065 marks the OTP
                            // field, 0088 shows the phone-exists message, and any other code
                            // toasts the server message.
                            switch (loginEntry.getErrorCode()){
                                case "0000":
                                    loadServerInfo(loginEntry.getSid());
                                    break;
                                case "0065":
                                    //sms-code error
                                    verificationEdit.setErrorTipVisible(true);
                                    activity.showLoading(false);
                                    break;
                                case "0088":
                                    ToastUtil.show(getActivity(), getString(R.string.login_phone_exist));
                                    activity.showLoading(false);
                                    break;
                                default:
                                    ToastUtil.show(getActivity(), loginEntry.getErrorMsg());
                                    activity.showLoading(false);
                                    break;
                            }
                            //刷新验证码
                            requestVcode();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtil.log("VolleyError=" + error.getMessage());
                            // Only the loading state is reset on a network error; no new captcha
                            // is fetched on this path.
                            activity.showLoading(false);
                        }
                    });

                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // One listener serves all three clickable views, chosen by view id; tapping the captcha
        // image refetches it.
        int id = v.getId();
        if (id == R.id.btn_verification) {
            requestOtp();
        } else if (id == R.id.btn_confirm) {
            submitUpgrade();
        } else if (id == R.id.img_identifier) {
            requestVcode();
        }
    }

    /**
     * Replaces vcodeEntry and the shown image when the reply arrives. With overlapping calls, the
     * reply that arrives last wins.
     */
    private void requestVcode(){
        LoginRequestUtil.requestVcode(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                vcodeEntry = new Gson().fromJson(response, VcodeEntry.class);
                identifierImage.setImageBitmap(vcodeEntry.getVcodeBitmap());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.log("VolleyError=" + error.getMessage());
            }
        });
    }

    /**
     * Runs only when the phone passes local validation and returns whether a request went out.
     * Only error code 0049 clears phoneExists and the tip; any other code marks the number as
     * existing. A network error leaves phoneExists unchanged.
     */
    private boolean checkPhone(){
        if(phoneEdit.checkInput()){
            final String phone = phoneEdit.getInputText();
            LoginRequestUtil.checkLogin(phone, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ValidLoginEntry validLoginEntry = new Gson().fromJson(response, ValidLoginEntry.class);
                    if("0049".equals(validLoginEntry.getErrorCode())){
                        phoneExists = false;
                        phoneEdit.setErrorTipVisible(false);
                    }else{
                        phoneExists = true;
                        phoneEdit.setErrorText(R.string.login_phone_exist);
                        phoneEdit.setErrorTipVisible(true);
                    }
                    checkedPhone = phone;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.logError("login otp valid failed!", error);
                }
            });

            return true;
        }

        return false;
    }

    /**
     * Needs local validity first; with no captcha yet it fetches one and returns false. The
     * captcha counts as verified only when the error code is 0000 and isValid is true. Any other
     * reply sets vcodeVerified false, which blocks requestOtp and submitUpgrade until a later
     * check passes.
     */
    private boolean verifyVcode(){
        if(identifierEdit.checkInput()){
            if(vcodeEntry == null){
                requestVcode();
            }else{
                final String vcode = identifierEdit.getInputText();
                LoginRequestUtil.verifyVcode(vcode, vcodeEntry.getVcodeId(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                VerifyVcodeEntry verifyVcodeEntry = new Gson().fromJson(response, VerifyVcodeEntry.class);
                                if("0000".equals(verifyVcodeEntry.getErrorCode()) && verifyVcodeEntry.isValid()){
                                    vcodeVerified = true;
                                    identifierEdit.setErrorTipVisible(false);
                                }else{
                                    vcodeVerified = false;
                                    identifierEdit.setErrorTipVisible(true);
                                }
                                checkedVcode = vcode;
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                LogUtil.logError("verify vcode error!", error);
                            }
                        });

                return true;
            }
        }

        return false;
    }

}

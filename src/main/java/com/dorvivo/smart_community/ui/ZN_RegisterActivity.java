/*
 * Registers a new account from a phone number, an SMS verification code and a password typed
 * twice. Both buttons check the input locally and show a tip dialog at the first rule that fails,
 * before any presenter call. The presenter then reports through the SMS and register callbacks. A
 * successful SMS send disables the code button and starts a 60-second countdown that enables it
 * again. A successful registration sends the phone and password to UserInfoObservable, then closes
 * the screen once the success dialog is confirmed.
 */
package com.dorvivo.smart_community.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.fentezo.baselib.utils.RegexUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.ToastUtil;
import com.dorvivo.R;
import com.dorvivo.login.observable.UserInfoObservable;
import com.dorvivo.smart_community.contract.ZN_RegisterContract;
import com.dorvivo.smart_community.ptr.ZN_RegisterPtr;

public class ZN_RegisterActivity extends BaseMvpActivity<ZN_RegisterContract.Ptr>
        implements ZN_RegisterContract.View {

    private EditText mEtPhone;
    private EditText mEtVerifyCode;
    private Button mBtnGetVerifyCode;
    private EditText mEtPwd;
    private EditText mEtConfirmPwd;
    private Button mBtnCommit;

    private CountDownTimer countDownTimer;

    /**
     * Sent with every verification-code request; onCreate sets it to "1" on this screen.
     */
    private String codeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dorvivo_activity_register_or_forgetpwd);
        codeType = "1";
        setTitle(R.string.app_register_account);
    }

    /**
     * 界面初始化
     */
    @Override
    protected void initView() {
        mEtPhone = findViewById(R.id.et_phone);
        mEtVerifyCode = findViewById(R.id.et_verify_code);
        mBtnGetVerifyCode = findViewById(R.id.btn_get_verify_code);
        mEtPwd = findViewById(R.id.et_pwd);
        mEtConfirmPwd = findViewById(R.id.et_confirm_pwd);
        mBtnCommit = findViewById(R.id.btn_commit);
        //验证码发送60秒内不能再次发送
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //设置按钮文本
                String text = Math.round(millisUntilFinished * 1F / 1000) + getString(R.string.app_seconds);
                mBtnGetVerifyCode.setText(text);
            }

            @Override
            public void onFinish() {
                // Restores the label and enables the button again that onSendSmsSuccess disabled.
                mBtnGetVerifyCode.setText(R.string.app_get_verify_code);
                mBtnGetVerifyCode.setEnabled(true);
            }
        };
    }

    /**
     * 同步数据
     */
    @Override
    protected void refreshUi() {

    }

    /**
     * 资源释放
     */
    @Override
    protected void releaseResources() {
        //取消定时器
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Setting the timer to null makes the check in onSendSmsSuccess skip starting it after
            // release.
            countDownTimer = null;
        }
    }

    /**
     * 注册监听
     */
    @Override
    protected void initListener() {
        // 获取验证码
        mBtnGetVerifyCode.setOnClickListener(v -> {
            // Spaces are removed before the check, so the cleaned number is both what gets
            // validated and what the presenter receives.
            String phone = mEtPhone.getText().toString().replace(" ", "");
            if (phoneInvalid(phone)) {
                return;
            }

            getPresenter().getVerifyCode(phone, codeType);
        });
        //注册
        mBtnCommit.setOnClickListener(v -> {
            String phone = mEtPhone.getText().toString().replace(" ", "");
            if (phoneInvalid(phone)) {
                return;
            }

            String verifycode = mEtVerifyCode.getText().toString();
            if (verifyCodeInvalid(verifycode)) {
                return;
            }

            String pwd = mEtPwd.getText().toString();
            if (pwdInvalid(pwd)) {
                return;
            }

            String confirmPwd = mEtConfirmPwd.getText().toString();
            // Compared only after the password alone has passed its rules; a mismatch stops before
            // the register request.
            if (!pwd.equals(confirmPwd)) {
                showTipDialog(R.string.app_tip_pwd_not_match);
                return;
            }

            getPresenter().register(phone, pwd, verifycode);
        });
    }

    private boolean pwdInvalid(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            showTipDialog(R.string.app_tip_input_pwd);
            return true;
        }

        // Length bounds come from integer resources and are inclusive, so a password of exactly
        // the minimum or maximum length passes this step.
        if (pwd.length() < getResources().getInteger(R.integer.app_user_pwd_min_length)
                || pwd.length() > getResources().getInteger(R.integer.app_user_pwd_max_length)) {
            showTipDialog(R.string.app_pwd_length_invalid);
            return true;
        }

        // Content is checked only once the length passes; RegexUtils.isNumberAndLetter decides
        // which passwords are accepted, and all others get the letters-and-numbers tip.
        if (RegexUtils.isNumberAndLetter(pwd)) {
            return false;
        }
        showTipDialog(R.string.app_pwd_only_contain_letter_and_number);
        return true;
    }

    private boolean verifyCodeInvalid(String verifycode) {
        if (TextUtils.isEmpty(verifycode)) {
            showTipDialog(R.string.app_tip_input_verify_code);
            return true;
        }
        return false;
    }

    private boolean phoneInvalid(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showTipDialog(R.string.app_tip_input_phone);
            return true;
        }

        // Callers strip spaces first, so "123 4567 8901" arrives as 11 digits; only exactly 11
        // digits pass.
        if (!phone.matches("\\d{11}")) {
            showTipDialog(R.string.app_tip_input_right_phone);
            return true;
        }
        return false;
    }

    @Override
    protected boolean needDealNoNetworkUi() {
        // Returning false tells the base activity not to run its no-network UI handling on this
        // screen.
        return false;
    }

    @Override
    public ZN_RegisterContract.Ptr bindPresenter() {
        return new ZN_RegisterPtr(this);
    }

    @Override
    public void onSendSmsRequest() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onSendSmsSuccess() {
        dismissProgress(dialog -> {
            if (countDownTimer != null) {
                // The button is disabled before the countdown starts, so no code can be requested
                // again until onFinish runs.
                mBtnGetVerifyCode.setEnabled(false);
                countDownTimer.start();
            }
        });
    }

    @Override
    public void onSendSmsFialure(String message) {
        dismissProgress(dialog ->
                ToastUtil.getInstance().showToast(getApplicationContext(), message));
    }

    @Override
    public void onRegister() {
        loadProgress(R.string.app_be_registering);
    }

    @Override
    public void onRegisterSuccess() {
        //通知用户信息变化
        UserInfoObservable.getInstance().notifyUserInfoChange(
                mEtPhone.getText().toString().replace(" ", ""), mEtPwd.getText().toString());
        dismissProgress(dialog -> {
            showTipDialog(R.string.tip, R.string.app_register_success, R.string.confirm, (d, w) -> {
                d.dismiss();
                // The screen finishes only when the user confirms the success dialog.
                finish();
            });
        });
    }

    @Override
    public void onRegisterFailure(String message) {
        // A failure only shows a toast, leaving every field filled so the user can correct it and
        // try again.
        dismissProgress(dialog ->
                ToastUtil.getInstance().showToast(getApplicationContext(), message));
    }
}

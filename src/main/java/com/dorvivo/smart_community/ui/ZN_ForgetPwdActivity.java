/*
 * A single screen serves three flows: forgot password, update password and register. The flow is
 * chosen by the "from_where" extra, which the static launcher at the bottom sets. Button listeners
 * check the phone, verify code and password on the device before calling the presenter. The
 * presenter reports back through paired request, success and failure view callbacks, which show
 * and then dismiss a progress dialog. State set in onCreate (fromWhere and codeType) steers which
 * presenter call and which messages the listeners and callbacks use. A 60-second countdown locks
 * the get-code button after an SMS is sent, and releaseResources cancels it.
 */
package com.dorvivo.smart_community.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fentezo.baselib.utils.RegexUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.ToastUtil;
import com.dorvivo.R;
import com.dorvivo.login.observable.UserInfoObservable;
import com.dorvivo.smart_community.contract.ZN_ForgetPwdContract;
import com.dorvivo.smart_community.ptr.ZN_ForgetPwdPtr;
import com.dorvivo.smart_community.util.ZN_Utils;

public class ZN_ForgetPwdActivity extends BaseMvpActivity<ZN_ForgetPwdContract.Ptr> implements ZN_ForgetPwdContract.View {
    /**
     * Starts empty and is replaced in onCreate by the intent extra. If the extra matches none of
     * the three flow strings, no branch runs and no title or codeType is set.
     */
    private String fromWhere = "";
    private EditText mEtPhone;
    private TextView mTvPwd;
    private EditText mEtVerifyCode;
    private Button mBtnGetVerifyCode;
    private EditText mEtPwd;
    private EditText mEtConfirmPwd;
    private Button mBtnCommit;
    private CountDownTimer countDownTimer;
    /**
     * Set to "3" for forget and update and to "1" for register. It is sent with every verify-code
     * request and otherwise stays null.
     */
    private String codeType;

    @Override
    protected boolean needDealNoNetworkUi() {
        return false;
    }

    @Override
    protected void refreshUi() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dorvivo_activity_register_or_forgetpwd);
        // The value comes from the "where" argument given to
        // toUpdatePwd_Or_ForgetPwd_Or_RegisterActivity.
        fromWhere = getIntent().getStringExtra("from_where");
        if (fromWhere.equals("from_forget_pwd")) {
            setTitle(R.string.app_forget_pwd);
            mTvPwd.setText(R.string.app_new_pwd);
            codeType = "3";
        } else if (fromWhere.equals("from_update_pwd")) {
            setTitle(R.string.app_update_pwd);
            mTvPwd.setText(R.string.app_new_pwd);
            codeType = "3";
        } else if (fromWhere.equals("from_register_pwd")) {
            setTitle(R.string.app_register_account);
            mTvPwd.setText(R.string.app_pwd);
            codeType = "1";
        }
    }

    @Override
    protected void initView() {
        mEtPhone = findViewById(R.id.et_phone);
        mTvPwd = findViewById(R.id.tv_pwd);
        mEtVerifyCode = findViewById(R.id.et_verify_code);
        mBtnGetVerifyCode = findViewById(R.id.btn_get_verify_code);
        mEtPwd = findViewById(R.id.et_pwd);
        mEtConfirmPwd = findViewById(R.id.et_confirm_pwd);
        mBtnCommit = findViewById(R.id.btn_commit);

        // Runs for 60 000 ms in total with a tick every 1000 ms. It is built once here and
        // restarted for each successful SMS send.
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            /**
             * @param millisUntilFinished The amount of time until finished.
             */
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds rather than truncates the remaining seconds. For example, 59 980 ms gives
                // 59.98, which rounds to 60, so the first label reads 60 plus the seconds suffix.
                float temp = millisUntilFinished * 1.0f / 1000;
                String format = getString(R.string.app_seconds);
                String s = Math.round(temp) + format;
                mBtnGetVerifyCode.setText(s);
            }

            /**
             * Callback fired when the time is up.
             */
            @Override
            public void onFinish() {
                // Restores the default label and re-enables the button that onSendSmsSuccess
                // disabled.
                mBtnGetVerifyCode.setText(R.string.app_get_verify_code);
                mBtnGetVerifyCode.setEnabled(true);
            }
        };
    }

    @Override
    protected void releaseResources() {
        // The null check makes a repeat call harmless. Clearing the field also makes
        // onSendSmsSuccess skip starting the timer after release.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void initListener() {
        mBtnGetVerifyCode.setOnClickListener(view -> {
            // Spaces are removed before validation, so phoneInvalid and the presenter both receive
            // the compact digit string.
            String phone = mEtPhone.getText().toString().replace(" ", "");
            if (phoneInvalid(phone)) return;
            getPresenter().getVerifyCode(phone, codeType);
        });
        // Checks run in a fixed order: phone, verify code, password, then confirmation. The first
        // failure shows one tip dialog and stops, so later fields are not checked.
        mBtnCommit.setOnClickListener(view -> {
            String phone = mEtPhone.getText().toString().replace(" ", "");
            if (phoneInvalid(phone)) return;
            String verifyCode = mEtVerifyCode.getText().toString();
            if (verifyCodeInvalid(verifyCode)) return;
            String pwd = mEtPwd.getText().toString();
            if (pwdInvalid(pwd)) return;
            if (!pwd.equals(mEtConfirmPwd.getText().toString())) {
                showTipDialog(R.string.app_tip_pwd_not_match);
                return;
            }
            // Forget and update share the same presenter call; only register uses a different one.
            if (fromWhere.equals("from_forget_pwd") || fromWhere.equals("from_update_pwd")) {
                getPresenter().updatePwd(phone, pwd, verifyCode);
            } else if (fromWhere.equals("from_register_pwd")) {
                getPresenter().register(phone, pwd, verifyCode);
            }
        });
    }

    private boolean pwdInvalid(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            showTipDialog(R.string.app_tip_input_pwd);
            return true;
        }
        // Both limits come from integer resources and are inclusive. For example, with a minimum
        // of 6, a 6-character password passes this check.
        int max_length = getResources().getInteger(R.integer.app_user_pwd_max_length);
        int min_length = getResources().getInteger(R.integer.app_user_pwd_min_length);
        if (pwd.length() < min_length || pwd.length() > max_length) {
            showTipDialog(R.string.app_pwd_length_invalid);
            return true;
        }
        // The character-set test runs only after the emptiness and length checks have passed.
        if (!RegexUtils.isNumberAndLetter(pwd)) {
            showTipDialog(R.string.app_pwd_only_contain_letter_and_number);
            return true;
        }
        return false;
    }

    /**
     * Only emptiness is checked, so any non-empty text passes here.
     */
    private boolean verifyCodeInvalid(String verifyCode) {
        if (TextUtils.isEmpty(verifyCode)) {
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
        // Callers strip spaces first, so "138 0013 8000" arrives as 11 digits; only exactly 11
        // digits pass.
        if (!phone.matches("\\d{11}")) {
            showTipDialog(R.string.app_tip_input_right_phone);
            return true;
        }
        return false;
    }


    @Override
    public ZN_ForgetPwdContract.Ptr bindPresenter() {
        return new ZN_ForgetPwdPtr(this);
    }

    @Override
    public void onSendSmsRequest() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onSendSmsSuccess() {
        // The lock and countdown start only once the progress dialog has been dismissed. If the
        // timer was already released, the button stays enabled.
        dismissProgress(dialog -> {
            if (null != countDownTimer) {
                mBtnGetVerifyCode.setEnabled(false);
                countDownTimer.start();
            }
        });
    }

    @Override
    public void onSendSmsFailure(String errorResult) {
        // On failure the get-code button is never disabled, so the user can request a code again
        // straight away.
        dismissProgress(dialog -> ToastUtil.getInstance().showToast(getApplicationContext(), errorResult));
    }

    @Override
    public void onUpdatePwdLoading() {
        loadProgress("修改中");
    }

    @Override
    public void onUpdatePwdSuccess(String phone, String pwd) {
        // Listeners get the phone as sent, without spaces, and the current password field text.
        UserInfoObservable.getInstance().notifyUserInfoChange(phone, mEtPwd.getText().toString());
        dismissProgress(dialog -> {

            // Only the forget and update flows set text; any other fromWhere leaves the message
            // empty.
            String toast = "";
            if (fromWhere.equals("from_forget_pwd")) {
                toast = "密码重置成功";
            } else if (fromWhere.equals("from_update_pwd")) {
                toast = "密码修改成功";
            }
            // Stores the phone and password that the presenter handed back, with every other user
            // field passed as null.
            ZN_Utils.saveZNUser(phone, pwd,null,null,null,null,null,null);

            showTipDialog(getString(R.string.tip)
                    , toast
                    , getString(R.string.confirm)
                    , (dialog1, which) -> {
                        dialog1.dismiss();
                        // The screen closes only after the user confirms the success dialog.
                        finish();
                    });
        });
    }

    @Override
    public void onUpdatePwdFailure(String errorResult) {
        dismissProgress(dialog -> ToastUtil.getInstance().showToast(getApplicationContext(), errorResult));
    }

    @Override
    public void onRegister() {
        loadProgress(R.string.app_be_registering);
    }

    @Override
    public void onRegisterSuccess(String phone, String pwd) {
        // Unlike the update path, the user is saved before the progress dialog is dismissed, not
        // inside the dismiss callback.
        ZN_Utils.saveZNUser(phone, pwd,null,null,null,null,null,null);
        dismissProgress(dialog -> showTipDialog(R.string.tip,
                R.string.app_register_success,
                R.string.confirm,
                (dialog1, which) -> {
                    dialog1.dismiss();
                    finish();
                }));
    }


    @Override
    public void onRegisterFailure(String errorResult) {
        dismissProgress(dialog -> ToastUtil.getInstance().showToast(getApplicationContext(), errorResult));
    }

    /**
     * "where" should be one of the three flow strings that onCreate compares against. The caller's
     * activity starts the screen.
     */
    public static void toUpdatePwd_Or_ForgetPwd_Or_RegisterActivity(Activity context, String where) {
        Intent intent = new Intent(context, ZN_ForgetPwdActivity.class);
        intent.putExtra("from_where", where);
        context.startActivity(intent);
    }
}

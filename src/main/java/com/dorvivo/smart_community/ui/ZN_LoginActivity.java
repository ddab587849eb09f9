/*
 * Signs a user in with a phone number plus either a password or an SMS code; one text view toggles
 * loginType and the visible input group. The presenter sends the code and login requests and
 * reports back through loading, success and failure callbacks, and the success and failure
 * callbacks run their follow-up only after the progress dialog is dismissed. The screen also
 * observes UserInfoObservable: a pushed phone and password set userInfoChanged, which makes the
 * next refreshUi keep those fields and makes onRestart skip clearing the password. On success it
 * stores the phone, saves the user with the new token and opens the main screen.
 */
package com.dorvivo.smart_community.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentezo.baselib.Config;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.ActivityManager;
import com.fentezo.uilibs.utils.ToastUtil;
import com.dorvivo.R;
import com.dorvivo.application.ZNApplication;
import com.dorvivo.login.observable.UserInfoObservable;
import com.dorvivo.smart_community.bean.ZN_Login;
import com.dorvivo.smart_community.bean.ZN_User;
import com.dorvivo.smart_community.contract.ZN_LoginContract;
import com.dorvivo.smart_community.ptr.ZN_LoginPtr;
import com.dorvivo.smart_community.util.ZN_SharePrefrencesUtil;
import com.dorvivo.smart_community.util.ZN_Utils;

/**
 * 登录：手机号加密码，或手机号加短信验证码。
 * 登录成功后保存用户并打开主页；本页留在栈底，主页退出登录后回到这里。
 */
public class ZN_LoginActivity extends BaseMvpActivity<ZN_LoginContract.Ptr>
        implements ZN_LoginContract.View, UserInfoObservable.UserInfoObserver {

    /**
     * 登录方式，作为 type 发给服务器
     */
    public static final int LOGIN_TYPE_PWD = 1;
    public static final int LOGIN_TYPE_VERIFY_CODE = 2;
    /**
     * 登录用的短信验证码类型（注册为1，找回密码为3）
     */
    private static final String VERIFY_CODE_TYPE_LOGIN = "2";

    private EditText mEtPhone;
    private EditText mEtPwd;
    private EditText mEtVerifyCode;
    private LinearLayout mLlPwd;
    private LinearLayout mLlVerifyCode;
    private Button mBtnGetVerifyCode;
    private Button mBtnLogin;
    private TextView mTvLoginType;
    private TextView mTvRegister;
    private TextView mTvForgetPwd;

    /**
     * Starts on password login; only the type toggle and onUserInfoChange change it, and both call
     * showLoginType so the visible inputs match.
     */
    private int loginType = LOGIN_TYPE_PWD;
    /**
     * True from an observer push until the next refreshUi consumes it.
     */
    private boolean userInfoChanged;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dorvivo_activity_login);
        setTitle("登录");
        UserInfoObservable.getInstance().addObserver(this);
        // 服务器返回401时带 exit 打开本页：关闭其余界面，重新登录
        if (getIntent().getBooleanExtra("exit", false)) {
            ActivityManager.getInstance().finishExceptTop();
            showToast("登录已失效，请重新登录");
        }
    }

    @Override
    public ZN_LoginContract.Ptr bindPresenter() {
        return new ZN_LoginPtr(this);
    }

    @Override
    public boolean enableTitleBack() {
        return false;
    }

    @Override
    protected boolean needDealNoNetworkUi() {
        return false;
    }

    @Override
    protected void initView() {
        mEtPhone = findViewById(R.id.et_phone);
        mEtPwd = findViewById(R.id.et_pwd);
        mEtVerifyCode = findViewById(R.id.et_verify_code);
        mLlPwd = findViewById(R.id.ll_pwd);
        mLlVerifyCode = findViewById(R.id.ll_verify_code);
        mBtnGetVerifyCode = findViewById(R.id.btn_get_verify_code);
        mBtnLogin = findViewById(R.id.btn_login);
        mTvLoginType = findViewById(R.id.tv_login_type);
        mTvRegister = findViewById(R.id.tv_register);
        mTvForgetPwd = findViewById(R.id.tv_forget_pwd);

        //验证码发送60秒内不能再次发送
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mBtnGetVerifyCode.setText(Math.round(millisUntilFinished / 1000f) + getString(R.string.app_seconds));
            }

            @Override
            public void onFinish() {
                mBtnGetVerifyCode.setText(R.string.app_get_verify_code);
                mBtnGetVerifyCode.setEnabled(true);
            }
        };
    }

    @Override
    protected void initListener() {
        mTvLoginType.setOnClickListener(v -> {
            loginType = loginType == LOGIN_TYPE_PWD ? LOGIN_TYPE_VERIFY_CODE : LOGIN_TYPE_PWD;
            showLoginType();
        });

        mBtnGetVerifyCode.setOnClickListener(v -> {
            String phone = mEtPhone.getText().toString().trim();
            if (phoneInvalid(phone)) {
                return;
            }
            getPresenter().getVerifyCode(phone, VERIFY_CODE_TYPE_LOGIN);
        });

        mBtnLogin.setOnClickListener(v -> {
            String phone = mEtPhone.getText().toString().trim();
            if (phoneInvalid(phone)) {
                return;
            }
            if (loginType == LOGIN_TYPE_PWD) {
                // The password is read untrimmed, unlike the phone and the code, so spaces around
                // it are sent as typed; the unused credential is sent as an empty string.
                String pwd = mEtPwd.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    showTipDialog(R.string.app_tip_input_pwd);
                    return;
                }
                getPresenter().loginToZN(phone, pwd, "", LOGIN_TYPE_PWD);
            } else {
                String code = mEtVerifyCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showTipDialog(R.string.app_tip_input_verify_code);
                    return;
                }
                getPresenter().loginToZN(phone, "", code, LOGIN_TYPE_VERIFY_CODE);
            }
        });

        mTvRegister.setOnClickListener(v -> startActivity(new Intent(this, ZN_RegisterActivity.class)));

        mTvForgetPwd.setOnClickListener(v ->
                ZN_ForgetPwdActivity.toUpdatePwd_Or_ForgetPwd_Or_RegisterActivity(this, "from_forget_pwd"));
    }

    /**
     * 填入上次登录的手机号和记住的密码
     */
    @Override
    protected void refreshUi() {
        if (userInfoChanged) { // 注册或找回密码后回到本页：保留那边填入的账号和密码
            userInfoChanged = false;
            return;
        }
        // Otherwise the fields are prefilled from storage: the last logged-in phone and, when one
        // exists, the password saved for that phone's user.
        String lastPhone = ZN_SharePrefrencesUtil.getLastLoginPhone();
        mEtPhone.setText(lastPhone);
        if (!TextUtils.isEmpty(lastPhone)) {
            ZN_User user = ZN_Utils.getZNUser(lastPhone);
            mEtPwd.setText(user.password);
        }
        showLoginType();
    }

    private void showLoginType() {
        boolean byPwd = loginType == LOGIN_TYPE_PWD;
        mLlPwd.setVisibility(byPwd ? View.VISIBLE : View.GONE);
        mLlVerifyCode.setVisibility(byPwd ? View.GONE : View.VISIBLE);
        mTvLoginType.setText(byPwd ? "验证码登录" : "密码登录");
    }

    /**
     * Returns true after showing a tip when the phone is unusable, so callers only need to return:
     * empty input, or any length other than 11 after trimming, such as a 10-character entry.
     */
    private boolean phoneInvalid(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showTipDialog(R.string.app_tip_input_phone);
            return true;
        }
        if (phone.length() != 11) {
            showTipDialog(R.string.app_tip_input_right_phone);
            return true;
        }
        return false;
    }

    /**
     * 退出登录回到本页时清掉已不再保存的密码
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        String phone = mEtPhone.getText().toString().trim();
        // Skipped when an observer push has just filled the fields, because that password came
        // from the other screen rather than from storage; the code field is cleared either way.
        if (!userInfoChanged && !TextUtils.isEmpty(phone) && TextUtils.isEmpty(ZN_Utils.getZNUser(phone).password)) {
            mEtPwd.setText("");
        }
        mEtVerifyCode.setText("");
    }

    @Override
    public void onUserInfoChange(String phone, String pwd) {
        // Posted to the main thread because it writes to views; it switches to password login so
        // the pushed password field is visible.
        runOnUiThread(() -> {
            userInfoChanged = true;
            loginType = LOGIN_TYPE_PWD;
            mEtPhone.setText(phone);
            mEtPwd.setText(pwd);
            showLoginType();
        });
    }

    @Override
    protected void releaseResources() {
        UserInfoObservable.getInstance().removeObserver(this);
        // Cancelling the timer stops further ticks, so no countdown callback touches the button
        // after the screen is released.
        countDownTimer.cancel();
    }

    @Override
    public void onGetVerificationCodeLoading() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onGetVerificationCodeSuccess(String result) {
        dismissProgress(dialog -> {
            // The button stays disabled until the timer's onFinish, which blocks repeat sends for
            // the whole countdown.
            mBtnGetVerifyCode.setEnabled(false);
            countDownTimer.start();
        });
    }

    @Override
    public void onGetVerificationCodeFailed(String message) {
        dismissProgress(dialog -> ToastUtil.getInstance().showToast(getApplicationContext(), message));
    }

    @Override
    public void onLoginLoading() {
        loadProgress("登录中");
    }

    /**
     * 第一个参数是登录的手机号（ZN_LoginPtr 传入），token 取自 loginInfo
     */
    @Override
    public void onLoginSuccess(String phone, ZN_Login loginInfo) {
        // 验证码登录没有密码：saveZNUser 保留已保存的密码，账号缓存里的密码置空
        String pwd = loginType == LOGIN_TYPE_PWD ? mEtPwd.getText().toString() : "";
        // The phone saved here is the one refreshUi prefills next time.
        ZN_SharePrefrencesUtil.saveLastLoginPhone(phone);
        // Saves the token from loginInfo; the cacheUserLoginInfo call below casts the presenter to
        // ZN_LoginPtr, which holds because bindPresenter creates one.
        ZN_Utils.saveZNUser(phone, pwd, loginInfo.token, null, null, null, null, null);
        // 百微服务器稍后在主页登录，这里只记下账号
        ((ZN_LoginPtr) getPresenter()).cacheUserLoginInfo(phone, pwd, null, Config.LoginStatus.NO_LOGIN);
        // The application-wide phone field is set before the main screen is opened.
        ZNApplication.getApplication().phone = phone;
        dismissProgress(dialog -> {
            // The code field is cleared so a used code is not shown if the user comes back to this
            // screen.
            mEtVerifyCode.setText("");
            startActivity(new Intent(this, ZN_MainActivity.class));
        });
    }

    @Override
    public void onLoginFailed(String errorMessage) {
        dismissProgress(dialog -> showTipDialog(errorMessage));
    }
}

/*
 * Presenter for the login screen. loginToZN and getVerifyCode both set Config to WAIT_TO_LOGIN and
 * show a loading state on the view. Only if the view's activity is not finishing do they send the
 * request on the IO scheduler, with results delivered on the Android main thread. A result code of
 * 0 goes to the view's success callback, any other code to its failure callback, and observer
 * failures go to onErrorMsg. cacheUserLoginInfo saves login details to both the Config singleton
 * and the "userInfo" shared preferences.
 */
package com.dorvivo.smart_community.ptr;

import android.content.SharedPreferences;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.utils.SPUtils;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.smart_community.bean.ZN_Login;
import com.dorvivo.smart_community.contract.ZN_LoginContract;
import com.dorvivo.smart_community.okhttp.base.Api;
import com.dorvivo.smart_community.okhttp.base.BaseResult;
import com.dorvivo.smart_community.okhttp.observers.NormalObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ZN_LoginPtr extends BasePresenter<ZN_LoginContract.View> implements ZN_LoginContract.Ptr {
    public ZN_LoginPtr(ZN_LoginContract.View view) {
        super(view);
    }

    @Override
    public void loginToZN(final String phone, String password, String vc, int loginType) {
        Config.getInstance().setServerLoginStatus(Config.LoginStatus.WAIT_TO_LOGIN);
        Config.getInstance().setCurrentUser(phone);
        notifyUi(() -> getView().onLoginLoading());
        // When the activity is finishing, the loading callback has already fired but no request is
        // sent, so no success or failure callback follows it.
        if (!getView().getSelfActivity().isFinishing()) {
            Api.getApiServicePublic().login(phone, password, vc, loginType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NormalObserver<BaseResult<ZN_Login>, ZN_Login>(getView().getSelfActivity()) {
                        @Override
                        public void onSuccess(ZN_Login login, String msg, int code) {
                            // A response that reaches onSuccess can still be a rejected login:
                            // only code 0 counts as success, and any other code shows the server's
                            // msg.
                            if (code == 0) {
                                notifyUi(() -> getView().onLoginSuccess(phone, login));
                            } else {
                                notifyUi(() -> getView().onLoginFailed(msg));
                            }
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            // Failures handed over by NormalObserver go to onErrorMsg, separate
                            // from onLoginFailed, so the view can tell a failed request from a
                            // refused login.
                            notifyUi(() -> getView().onErrorMsg(msg));
                        }
                    });
        }
    }

    @Override
    public void getVerifyCode(String phoneNum, String type) {

        // Requesting a code also resets the login status, but unlike loginToZN it leaves the
        // current user unchanged.
        Config.getInstance().setServerLoginStatus(Config.LoginStatus.WAIT_TO_LOGIN);
        notifyUi(() -> getView().onGetVerificationCodeLoading());
        if (!getView().getSelfActivity().isFinishing()) {
            Api.getApiServicePublic().getVerifyCode(phoneNum, type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NormalObserver<BaseResult<Object>, Object>(getView().getSelfActivity()) {
                        @Override
                        public void onSuccess(Object o, String msg, int code) {
                            if (code == 0) {
                                notifyUi(() -> getView().onGetVerificationCodeSuccess(msg));
                            } else {
                                notifyUi(() -> getView().onGetVerificationCodeFailed(msg));
                            }
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            notifyUi(() -> getView().onErrorMsg(msg));
                        }
                    });
        }
    }

    /**
     * Each of userTel, userPwd and remote_token is stored only when non-null, in both Config and
     * the preferences, so passing null keeps the earlier value in both places. The force-logout
     * flag is cleared only for LOGIN_SUCCESS.
     */
    public void cacheUserLoginInfo(String userTel, String userPwd, String remote_token, Config.LoginStatus loginStatus) {
        Config instance = Config.getInstance();
        instance.setServerLoginStatus(loginStatus);
        if (Config.LoginStatus.LOGIN_SUCCESS == loginStatus) {
            instance.setForceLogout(false);
        }
        SharedPreferences userInfo = SPUtils.getSp("userInfo");
        SharedPreferences.Editor edit = userInfo.edit();
        if (userPwd != null) {
            instance.setUserPwd(userPwd);
            edit.putString("userPwd", userPwd);
        }
        if (userTel != null) {
            instance.setCurrentUser(userTel);
            edit.putString("userTel", userTel);
        }
        if (remote_token != null) {
            instance.setServerToken(remote_token);
            edit.putString("remote_token", remote_token);

        }
        // apply() commits all puts in one batch and writes to disk asynchronously, while Config
        // above already holds the new values in memory.
        edit.apply();
    }
}

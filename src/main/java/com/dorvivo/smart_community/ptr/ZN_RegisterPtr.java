/*
 * Drives a registration screen by turning user actions into account requests and reporting each
 * stage back to the view. Each public method first tells the view a request has started, then
 * issues an asynchronous call and maps its outcome onto a success, failure, error or timeout
 * callback of the view. getVerifyCode and register use the public API service as RxJava streams,
 * run on the io scheduler and observed on the Android main thread. registerToFenteZo instead goes
 * through the BwSDK user module with a listener. Every view update here is passed through
 * notifyUi.
 */
package com.dorvivo.smart_community.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.functionmodule.user.listener.IRegisterListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.smart_community.contract.ZN_RegisterContract;
import com.dorvivo.smart_community.okhttp.base.Api;
import com.dorvivo.smart_community.okhttp.base.BaseResult;
import com.dorvivo.smart_community.okhttp.observers.NormalObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds no state of its own; the view given to the constructor is reached through getView in every
 * callback.
 */
public class ZN_RegisterPtr extends BasePresenter<ZN_RegisterContract.View> implements ZN_RegisterContract.Ptr {


    public ZN_RegisterPtr(ZN_RegisterContract.View view) {
        super(view);
    }

    @Override
    public void getVerifyCode(String phoneNum, String verifyCodeKind) {
        // The sending-state callback fires before the request is built, so the view shows progress
        // even if the stream fails at once.
        notifyUi(() -> getView().onSendSmsRequest());

        // subscribeOn moves the network call onto an io thread and observeOn brings the result
        // back to the main thread, where the observer below runs.
        Api.getApiServicePublic().getVerifyCode(phoneNum, verifyCodeKind)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NormalObserver<BaseResult<Object>, Object>(getView().getSelfActivity()) {
                    @Override
                    public void onSuccess(Object result, String msg, int code) {
                        // A reply that reaches onSuccess can still be a rejection: only code 0
                        // counts as sent, and any other code passes the server message to
                        // onSendSmsFialure.
                        if (code == 0) {
                            notifyUi(() -> {
                                getView().onSendSmsSuccess();
                                LogHelper.d("获取注册验证码成功");
                            });
                        } else {
                            notifyUi(() -> getView().onSendSmsFialure(msg));
                            LogHelper.d("获取注册验证码失败");
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // Failures arriving through onFailure go to the generic onErrorMsg rather
                        // than the send-failure callback.
                        notifyUi(() -> getView().onErrorMsg(msg));
                    }
                });
    }

    @Override
    public void register(String phoneNum, String passWord, String verifyCode) {

        // Shares the onRegister start callback with registerToFenteZo, so the view shows the same
        // progress state for both paths.
        notifyUi(() -> getView().onRegister());

        Api.getApiServicePublic().register(phoneNum, passWord, verifyCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NormalObserver<BaseResult<Object>, Object>(getView().getSelfActivity()) {
                    @Override
                    public void onSuccess(Object result, String msg, int code) {
                        // As with the verify code, only code 0 means registered; for example, code
                        // 1 with a message sends that message to onRegisterFailure.
                        if (code == 0) {
                            notifyUi(() -> {
                                getView().onRegisterSuccess();
                                LogHelper.d("注册到中南成功");
                            });
                        } else {
                            notifyUi(() -> getView().onRegisterFailure(msg));
                            LogHelper.d("注册到中南失败");

                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // Unlike getVerifyCode, failures through onFailure reach the same
                        // onRegisterFailure callback as a rejected code, so the view gets the same
                        // call in both cases.
                        notifyUi(() -> {
                            getView().onRegisterFailure(msg);
                            LogHelper.d("注册到中南失败");

                        });
                    }
                });
    }

    @Override
    public void registerToFenteZo(String phoneNum, String passWord, String verifyCode) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onRegister();
            }
        });
        // Takes the same phone, password and code as register but answers through a listener; the
        // userId, token and extra passed on success are not forwarded, only the success itself.
        BwSDK.getUserModule().register(phoneNum, passWord, verifyCode, new IRegisterListener() {
            @Override
            public void onRegisterSuccess(String userId, String token, String extra) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        LogHelper.d("注册到百微成功");
                        getView().onRegisterSuccess();
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            // A timeout has its own view callback, kept apart from onErrorMsg, which carries the
            // other SDK failures.
            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });

    }
}

/*
 * Presenter for a password-reset screen that asks a public API service to send SMS verification
 * codes, update passwords and register accounts, and reports each outcome back to the view. Each
 * request method first tells the view that work has started, then subscribes to the API call on
 * the IO scheduler and observes on the Android main thread. A NormalObserver bound to the view's
 * activity delivers the reply, and a result code of zero is treated as success.
 */
package com.dorvivo.smart_community.ptr;

import com.fentezo.baselib.LogHelper;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.smart_community.contract.ZN_ForgetPwdContract;
import com.dorvivo.smart_community.okhttp.base.Api;
import com.dorvivo.smart_community.okhttp.base.BaseResult;
import com.dorvivo.smart_community.okhttp.observers.NormalObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The view is passed to BasePresenter, and every callback reaches it through getView().
 */
public class ZN_ForgetPwdPtr extends BasePresenter<ZN_ForgetPwdContract.View> implements ZN_ForgetPwdContract.Ptr {
    public ZN_ForgetPwdPtr(ZN_ForgetPwdContract.View mView) {
        super(mView);
    }

    /**
     * The type argument goes to the API unchanged; this presenter does not check it.
     */
    @Override
    public void getVerifyCode(String phone, String type) {
        notifyUi(() -> {
            getView().onSendSmsRequest();
        });
        // This check runs after the pending notification. If the activity is finishing, the view
        // gets onSendSmsRequest with no later success or failure callback.
        if (getView().getSelfActivity().isFinishing()) {
            return;
        }
        Api.getApiServicePublic().getVerifyCode(phone, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NormalObserver<BaseResult<Object>, Object>(getView().getSelfActivity()) {
                    @Override
                    public void onSuccess(Object data, String msg, int resultCode) {
                        // Only code 0 counts as success. A reply with code 1, for example, goes to
                        // onSendSmsFailure with the server's message.
                        if (resultCode == 0) {
                            notifyUi(() -> {
                                getView().onSendSmsSuccess();
                                LogHelper.d("获取修改密码的验证码成功");
                            });
                        } else {
                            notifyUi(() -> {
                                getView().onSendSmsFailure(msg);
                            });
                            LogHelper.d("获取修改密码的验证码失败");
                        }
                    }

                    @Override
                    public void onFailure(String msg, int resultCode) {
                        notifyUi(() -> {
                            getView().onSendSmsFailure(msg);
                        });
                        LogHelper.d("获取修改密码的验证码失败");
                    }
                });
    }


    /**
     * This follows the same order as getVerifyCode: notify loading, stop if the activity is
     * finishing, then send the request.
     */
    @Override
    public void updatePwd(String phone, String newPassword, String verifyCode) {
        notifyUi(() -> getView().onUpdatePwdLoading());
        if (getView().getSelfActivity().isFinishing()) {
            return;
        }
        Api.getApiServicePublic().updatePwd(phone, newPassword, verifyCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NormalObserver<BaseResult<Object>, Object>(getView().getSelfActivity()) {
                    @Override
                    public void onSuccess(Object data, String msg, int resultCode) {
                        if (resultCode == 0) {
                            notifyUi(() -> {
                                // The submitted phone and new password are handed back to the view
                                // after a successful change.
                                getView().onUpdatePwdSuccess(phone, newPassword);
                                LogHelper.d("密码修改成功");
                            });

                        } else {
                            notifyUi(() -> {
                                getView().onUpdatePwdFailure(msg);
                            });
                            LogHelper.d("密码修改失败");

                        }
                    }

                    @Override
                    public void onFailure(String msg, int resultCode) {
                        notifyUi(() -> {
                            getView().onUpdatePwdFailure(msg);
                            LogHelper.d("密码修改失败");
                        });
                    }
                });

    }

    /**
     * The start notification and the request follow the same pattern, but no isFinishing check
     * comes before subscribing.
     */
    @Override
    public void register(String phone, String password, String verifyCode) {
        notifyUi(() -> getView().onRegister());
        Api.getApiServicePublic().register(phone, password, verifyCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NormalObserver<BaseResult<Object>, Object>(getView().getSelfActivity()) {
                    @Override
                    public void onSuccess(Object data, String msg, int resultCode) {
                        if (resultCode == 0) {
                            notifyUi(() -> {
                                // The view receives the phone and password that were sent, not
                                // values from the reply.
                                getView().onRegisterSuccess(phone, password);
                                LogHelper.d("注册到星桥成功");
                            });

                        } else {
                            notifyUi(() -> {
                                getView().onRegisterFailure(msg);
                            });
                            LogHelper.d("注册到星桥失败");
                        }
                    }

                    @Override
                    public void onFailure(String msg, int resultCode) {
                        notifyUi(() -> {
                            getView().onRegisterFailure(msg);
                            LogHelper.d("注册到星桥失败");
                        });
                    }
                });
    }


}

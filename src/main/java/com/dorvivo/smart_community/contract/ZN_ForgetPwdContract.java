/*
 * Contract for resetting a password, which also covers registration. The presenter sends an SMS
 * code, updates the password, or registers. Each action has request or loading, success and
 * failure callbacks on the view. The success calls for registering and updating return the phone
 * and password that were used.
 */
package com.dorvivo.smart_community.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface ZN_ForgetPwdContract {

    interface Ptr extends IPresenter {

        void updatePwd(String phone, String newPassword, String verifyCode);

        void getVerifyCode(String phone, String type);

        void register(String phone, String password, String verifyCode);
    }

    interface View extends IView {
        void onSendSmsRequest();

        void onSendSmsSuccess();

        void onSendSmsFailure(String message);

        void onRegister();

        void onRegisterSuccess(String phone, String password);

        void onRegisterFailure(String errorMsg);

        void onUpdatePwdLoading();

        void onUpdatePwdSuccess(String phone, String newPassword);

        void onUpdatePwdFailure(String message);
    }
}

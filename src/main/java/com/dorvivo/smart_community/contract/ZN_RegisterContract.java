package com.dorvivo.smart_community.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface ZN_RegisterContract {

    /**************************
     * view 回调方法             *
     **************************/
    interface View extends IView {
        void onSendSmsRequest();

        void onSendSmsSuccess();

        void onSendSmsFialure(String message);

        void onRegister();

        /**
         * onRegisterSuccess carries nothing, unlike the forget-password version that passes phone
         * and password.
         */
        void onRegisterSuccess();

        void onRegisterFailure(String message);
    }


    /**************************
     * presenter 操作方法             *
     **************************/
    interface Ptr extends IPresenter {
        void register(String phone, String password, String verifyCode);

        void getVerifyCode(String phone, String type);

        /**
         * register and registerToFenteZo are separate calls, and each takes a phone, a code and a
         * password.
         */
        void registerToFenteZo(String phone, String password, String verificationCode);

    }
}

/*
 * Contract for login. The presenter requests an SMS verification code, or logs in to the ZN
 * service with a phone number, password, verification code and a login type. The view hears
 * loading, success or failure for each of these. A successful login returns the phone number
 * together with the ZN_Login reply.
 */
package com.dorvivo.smart_community.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;
import com.dorvivo.smart_community.bean.ZN_Login;

public interface ZN_LoginContract {
    /**************************
     * view 回调方法             *
     **************************/
    interface View extends IView {

        void onGetVerificationCodeLoading();

        /**
         * A successful code request hands back a result string.
         */
        void onGetVerificationCodeSuccess(String result);

        void onGetVerificationCodeFailed(String message);

        void onLoginLoading();

        /**
         * phone is the number logged in with; the token comes in ZN_Login.
         */
        void onLoginSuccess(String phone,ZN_Login loginInfo);

        void onLoginFailed(String errorMessage);
    }

    /**************************
     * presenter 操作方法             *
     **************************/
    interface Ptr extends IPresenter {

        /**
         * Password and verification code are both passed, and loginType comes with them.
         */
        void loginToZN(String phoneNumber, String password,String verificationCode, int loginType);

        void getVerifyCode(String phone, String type);
    }
}

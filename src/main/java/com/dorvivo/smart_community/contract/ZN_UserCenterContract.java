/*
 * Contract for the user center. The presenter fetches the user profile, uploads an avatar file
 * with a type value, and edits the avatar, name and nickname. It can also unregister the account
 * using the phone number and password. Each of these actions has loading, success and failure
 * callbacks on the view.
 */
package com.dorvivo.smart_community.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;
import com.dorvivo.smart_community.bean.ZN_FileUpload;
import com.dorvivo.smart_community.bean.ZN_User;

import java.io.File;

public interface ZN_UserCenterContract {

    /**************************
     * view 回调方法             *
     **************************/
    interface View extends IView {
        /*** 获取用户信息 ***/
        void onGetUserInfoLoading();

        void onGetUserInfoSuccess(ZN_User user);

        void onGetUserInfoFailure(String message);

        /*** 上传头像 ***/
        void onUploadLoading();

        /**
         * A successful upload returns the stored file's id and URL as a ZN_FileUpload.
         */
        void onUploadSuccess(ZN_FileUpload headPhoto);

        void onUploadFailure(String message);

        /*** 修改用户信息 ***/
        void onEditUserInfoLoading();

        void onEditUserInfoSuccess(String message);

        void onEditUserInfoFailure(String message);

        /*** 注销账号 ***/
        void onUnregisterLoading();

        void onUnregisterSuccess(String message);

        void onUnregisterFailure(String message);
    }


    /**************************
     * presenter 操作方法             *
     **************************/
    interface Ptr extends IPresenter {
        void getUserInfo();

        void uploadHeadPhoto(File file, int type);

        /**
         * Takes three strings in the order avatar, name, nickname.
         */
        void editUserInfo(String avatar, String name, String nickname);

        void unRegister(String phone, String password);

    }
}

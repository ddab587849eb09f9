/*
 * Contract for handing gateway admin rights to another user: the view hears when the request
 * starts and when it has succeeded.
 */
package com.dorvivo.mine.user.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

/**
 * 转移管理员
 */
public interface PermissionTransContract {

    interface View extends IView {
        /**
         * Called before the request is sent.
         */
        void onTransAdminReq();

        /**
         * 已转移，当前用户不再是管理员
         */
        void onTransAdmin();
    }

    interface Ptr extends IPresenter {
        /**
         * @param userPhone 新管理员的手机号
         * @param password  当前用户的登录密码
         */
        void transAdmin(String userPhone, String password);
    }
}

/*
 * Contract for adding a gateway user; both presenter calls report to the same two view callbacks,
 * a start signal and then the added user.
 */
package com.dorvivo.mine.user.contract;

import com.fentezo.baselib.beans.GwUser;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

/**
 * 添加网关用户（手机号用户或扫码得到的设备用户）
 */
public interface UserEditContract {

    interface View extends IView {
        void onAddUserReq();

        /**
         * Receives the user given back by the add result.
         */
        void onAddUser(GwUser gwUser);
    }

    interface Ptr extends IPresenter {
        void addUser(GwUser gwUser);

        /**
         * @param action 二维码中的指令
         */
        void addDeviceUser(GwUser gwUser, int action);
    }
}

/*
 * Contract for loading the gateway's user list: the view gets a start signal, then the list.
 */
package com.dorvivo.mine.user.contract;

import com.fentezo.baselib.beans.GwUser;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * 网关用户列表
 */
public interface UserManageContract {

    interface View extends IView {
        /**
         * Called before the query goes out.
         */
        void onGetUserListReq();

        void onGetUserList(List<GwUser> userList);
    }

    interface Ptr extends IPresenter {
        void getGwUserList();
    }
}

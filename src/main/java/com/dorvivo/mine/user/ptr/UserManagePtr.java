/*
 * Presenter that loads the gateway user list through the SDK's user module. A start signal goes to
 * the view first, then the list, an error message or a timeout, each posted via notifyUi.
 */
package com.dorvivo.mine.user.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.GwUser;
import com.fentezo.baselib.functionmodule.gwuser.listener.IGwUserListListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.mine.user.contract.UserManageContract;

import java.util.List;

/**
 * 向网关查询用户列表
 */
public class UserManagePtr extends BasePresenter<UserManageContract.View> implements UserManageContract.Ptr {

    public UserManagePtr(UserManageContract.View view) {
        super(view);
    }

    @Override
    public void getGwUserList() {
        notifyUi(() -> getView().onGetUserListReq());
        BwSDK.getGwUserModule().getGwUserList(new IGwUserListListener() {
            @Override
            public void onGwUserList(List<GwUser> userList) {
                // The list is handed on exactly as received; it is not null-checked or sorted
                // here.
                notifyUi(() -> getView().onGetUserList(userList));
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                // The timeout message is not shown; only the generic timeout callback fires.
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }
}

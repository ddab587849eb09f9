/*
 * Presenter for adding gateway users, either from user details alone or from a scanned QR code
 * with its action value. Both paths send the same start signal and use a listener from
 * addListener, so their results reach the view through the same callbacks.
 */
package com.dorvivo.mine.user.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.GwUser;
import com.fentezo.baselib.functionmodule.gwuser.listener.IGwUserAddListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.mine.user.contract.UserEditContract;

/**
 * 添加网关用户，经网关
 */
public class UserEditPtr extends BasePresenter<UserEditContract.View> implements UserEditContract.Ptr {

    public UserEditPtr(UserEditContract.View view) {
        super(view);
    }

    @Override
    public void addUser(GwUser gwUser) {
        notifyUi(() -> getView().onAddUserReq());
        BwSDK.getGwUserModule().addGwUser(gwUser, addListener());
    }

    @Override
    public void addDeviceUser(GwUser gwUser, int action) {
        notifyUi(() -> getView().onAddUserReq());
        // action is passed through as received; this class does not check its value.
        BwSDK.getGwUserModule().addDeviceUser(gwUser, action, addListener());
    }

    /**
     * Builds a new listener for each request. Because both add paths use it, their success,
     * failure and timeout handling stays identical.
     */
    private IGwUserAddListener addListener() {
        return new IGwUserAddListener() {
            @Override
            public void onGwUserAdd(GwUser gwUser) {
                notifyUi(() -> getView().onAddUser(gwUser));
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        };
    }
}

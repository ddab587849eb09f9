/*
 * Presenter that asks the gateway user module to move admin rights to another phone number. It
 * signals the view before the request, then relays success, failure or timeout through notifyUi.
 */
package com.dorvivo.mine.user.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.gwuser.listener.IPermissionTransListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.mine.user.contract.PermissionTransContract;

/**
 * 转移管理员，经网关
 */
public class PermissionTransPtr extends BasePresenter<PermissionTransContract.View> implements PermissionTransContract.Ptr {

    public PermissionTransPtr(PermissionTransContract.View view) {
        super(view);
    }

    @Override
    public void transAdmin(String userPhone, String password) {
        notifyUi(() -> getView().onTransAdminReq());
        // The password is passed straight to the module; this class keeps no copy of it.
        BwSDK.getGwUserModule().transAdmin(userPhone, password, new IPermissionTransListener() {
            @Override
            public void onPermissionTrans(String newAdminPhone) {
                // The new admin's number from the reply is not passed on; the view only learns
                // that the transfer finished.
                notifyUi(() -> getView().onTransAdmin());
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                // The timeout text is dropped.
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }
}

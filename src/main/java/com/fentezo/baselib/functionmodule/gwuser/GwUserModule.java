/*
 * Singleton front for gateway user operations that passes each call unchanged to one
 * GwUserModuleImpl. It follows the same eager-singleton pattern as the gateway module front. It
 * covers listing and adding users, adding device users, handing over the admin role, and reading
 * and writing device and Wi-Fi device permissions. All behavior and shared state live in the impl,
 * so this class holds nothing of its own beyond the delegate.
 */
package com.fentezo.baselib.functionmodule.gwuser;

import com.fentezo.baselib.beans.GwUser;
import com.fentezo.baselib.functionmodule.gwuser.listener.IGwUserAddListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IGwUserListListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IPermissionTransListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IUserPermissionListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IUserPermissionSetListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IUserWifiPermissionListener;

import java.util.List;

/**
 * 网关用户模块门面，转发给 GwUserModuleImpl
 */
public class GwUserModule implements IGwUserModule {
    private static final GwUserModule GW_USER_MODULE = new GwUserModule();
    /**
     * The concrete implementation is chosen once, here, and every caller goes through it.
     */
    private IGwUserModule gwUserModule = new GwUserModuleImpl();

    private GwUserModule() {
    }

    public static GwUserModule getInstance() {
        return GW_USER_MODULE;
    }

    @Override
    public void getGwUserList(IGwUserListListener listener) {
        gwUserModule.getGwUserList(listener);
    }

    @Override
    public void addGwUser(GwUser gwUser, IGwUserAddListener listener) {
        gwUserModule.addGwUser(gwUser, listener);
    }

    @Override
    public void addDeviceUser(GwUser gwUser, int action, IGwUserAddListener listener) {
        // action is forwarded as is, and the result comes through the same listener type as
        // addGwUser.
        gwUserModule.addDeviceUser(gwUser, action, listener);
    }

    @Override
    public void transAdmin(String userPhone, String pwd, IPermissionTransListener listener) {
        // The target user's phone and the password are both forwarded without checks.
        gwUserModule.transAdmin(userPhone, pwd, listener);
    }

    @Override
    public void getUserPermission(String userPhone, IUserPermissionListener listener) {
        gwUserModule.getUserPermission(userPhone, listener);
    }

    @Override
    public void setUserPermission(String userPhone, boolean swhDev, List<Integer> deviceIds, int timeoutSec,
                                  IUserPermissionSetListener listener) {
        // swhDev, deviceIds and timeoutSec pass straight through. Their meaning is decided by the
        // impl.
        gwUserModule.setUserPermission(userPhone, swhDev, deviceIds, timeoutSec, listener);
    }

    @Override
    public void getUserWifiPermission(String userPhone, IUserWifiPermissionListener listener) {
        gwUserModule.getUserWifiPermission(userPhone, listener);
    }

    @Override
    public void setUserWifiPermission(String userPhone, List<String> deviceMacs, int timeoutSec,
                                      IUserPermissionSetListener listener) {
        // Wi-Fi devices are named by MAC strings here, while setUserPermission takes integer
        // device ids. Both report through IUserPermissionSetListener.
        gwUserModule.setUserWifiPermission(userPhone, deviceMacs, timeoutSec, listener);
    }
}

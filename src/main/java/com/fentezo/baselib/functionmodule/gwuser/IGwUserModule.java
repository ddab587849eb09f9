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
 * 网关用户模块：用户列表、添加用户、转移管理员、用户的设备权限
 */
public interface IGwUserModule {

    /**
     * 查询网关的用户列表
     */
    void getGwUserList(IGwUserListListener listener);

    /**
     * 添加网关用户（手机号与权限）
     */
    void addGwUser(GwUser gwUser, IGwUserAddListener listener);

    /**
     * 添加扫码得到的设备用户，action 为二维码中的指令
     */
    void addDeviceUser(GwUser gwUser, int action, IGwUserAddListener listener);

    /**
     * 把管理员权限转给另一用户，pwd 为当前用户的登录密码
     */
    void transAdmin(String userPhone, String pwd, IPermissionTransListener listener);

    /**
     * 查询用户的 ZigBee 设备权限
     */
    void getUserPermission(String userPhone, IUserPermissionListener listener);

    /**
     * 设置用户的 ZigBee 设备权限
     *
     * @param swhDev     新设备是否自动授权
     * @param timeoutSec 等待回复的秒数（设备多时网关处理较久）
     */
    void setUserPermission(String userPhone, boolean swhDev, List<Integer> deviceIds, int timeoutSec,
                           IUserPermissionSetListener listener);

    /**
     * 查询用户的无线设备（摄像机、猫眼）权限；查询的是当前用户时同时更新 PermissionWifiDeviceCache
     */
    void getUserWifiPermission(String userPhone, IUserWifiPermissionListener listener);

    /**
     * 设置用户的无线设备权限
     *
     * @param deviceMacs 有权限的无线设备 MAC
     */
    void setUserWifiPermission(String userPhone, List<String> deviceMacs, int timeoutSec,
                               IUserPermissionSetListener listener);
}

package com.fentezo.baselib.functionmodule.gwuser.listener;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

/**
 * 用户的 ZigBee 设备权限查询结果
 */
public interface IUserPermissionListener extends IRespListener {
    /**
     * @param swhDev  新设备是否自动授权给该用户
     * @param devices 有权限的设备（本地数据库中的设备）
     */
    void onGetUserPermission(boolean swhDev, List<Device> devices);
}

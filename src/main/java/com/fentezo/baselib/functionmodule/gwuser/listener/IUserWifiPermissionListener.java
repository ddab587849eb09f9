package com.fentezo.baselib.functionmodule.gwuser.listener;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

/**
 * 用户的无线设备（摄像机、猫眼）权限查询结果
 */
public interface IUserWifiPermissionListener extends IRespListener {
    /**
     * @param devices 有权限的无线设备（本地数据库中按 MAC 找到的设备）
     */
    void onGetUserWifiPermission(List<Device> devices);
}

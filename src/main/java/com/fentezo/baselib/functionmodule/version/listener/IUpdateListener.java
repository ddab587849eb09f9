package com.fentezo.baselib.functionmodule.version.listener;

import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

/**
 * 设备升级状态的请求结果
 */
public interface IUpdateListener extends IRespListener {
    /**
     * @param deviceList 网关回复的各设备升级状态
     */
    void onDeviceUpdate(List<DeviceUpdate> deviceList);
}

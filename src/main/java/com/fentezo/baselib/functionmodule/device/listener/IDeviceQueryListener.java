/*
 * Callback that receives a device query result in one call to onDeviceList, as Device beans.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

/**
 * 设备列表查询结果
 */
public interface IDeviceQueryListener extends IRespListener {
    void onDeviceList(List<Device> devices);
}

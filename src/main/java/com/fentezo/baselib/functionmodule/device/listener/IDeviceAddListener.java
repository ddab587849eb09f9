/*
 * Callback for a device add reply; onDeviceAdd passes the resulting Device bean.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.message.IRespListener;

/**
 * 设备添加结果
 */
public interface IDeviceAddListener extends IRespListener {
    void onDeviceAdd(Device device);
}

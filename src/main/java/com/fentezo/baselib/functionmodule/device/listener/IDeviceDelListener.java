/*
 * Callback for a device delete reply, giving the id of the affected device.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 设备删除结果
 */
public interface IDeviceDelListener extends IRespListener {
    void onDeviceDel(int deviceId);
}

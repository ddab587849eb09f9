/*
 * Callback for a device edit reply; onDeviceEdit passes a Device bean back to the caller.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.message.IRespListener;

/**
 * 设备编辑结果，返回提交的设备
 */
public interface IDeviceEditListener extends IRespListener {
    void onDeviceEdit(Device device);
}

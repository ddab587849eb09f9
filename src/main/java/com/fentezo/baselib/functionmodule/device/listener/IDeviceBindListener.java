/*
 * Callback for a device bind reply; onBind carries no data.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 设备绑定结果
 */
public interface IDeviceBindListener extends IRespListener {
    void onBind();
}

/*
 * Callback for a TCP device bind reply; onTcpDeviceBind passes the bound device as a Device bean.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.message.IRespListener;

/**
 * TCP 设备绑定结果
 */
public interface ITcpDeviceBindListener extends IRespListener {
    void onTcpDeviceBind(Device device);
}

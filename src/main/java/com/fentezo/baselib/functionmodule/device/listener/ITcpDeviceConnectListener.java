/*
 * Callback for a TCP device connect reply, identifying the device only by its mac string.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * TCP 设备连接结果，返回设备 mac
 */
public interface ITcpDeviceConnectListener extends IRespListener {
    void onTcpDeviceConnect(String mac);
}

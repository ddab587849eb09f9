/*
 * Callback that receives a device's serial settings as three ints: baud rate, stop bits and
 * parity.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 串口配置查询结果
 */
public interface IDeviceBaudQueryListener extends IRespListener {
    void onBaudInfo(int baudRate, int stopBits, int parityCheck);
}

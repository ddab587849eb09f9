/*
 * Callback for the reply to changing serial settings; no values come back.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 串口配置设置结果
 */
public interface IDeviceBaudSetListener extends IRespListener {
    void onBaudSet();
}

/*
 * Callback whose onBindInfo pairs the queried deviceId with bindDeviceId, the id it is bound to.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 传感器绑定的开关查询结果
 */
public interface IDeviceBindInfoListener extends IRespListener {
    void onBindInfo(int deviceId, int bindDeviceId);
}

/*
 * Success callback for a device identify request; it carries no data.
 */
package com.fentezo.baselib.functionmodule.control.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 设备识别结果
 */
public interface IDeviceIdentifyListener extends IRespListener {
    void onIdentify();
}

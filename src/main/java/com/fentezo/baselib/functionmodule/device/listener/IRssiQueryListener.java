/*
 * Callback for a signal strength query; onRssiQuery itself passes no values.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 信号强度查询结果，数值已写入 DeviceRssiCache
 */
public interface IRssiQueryListener extends IRespListener {
    void onRssiQuery();
}

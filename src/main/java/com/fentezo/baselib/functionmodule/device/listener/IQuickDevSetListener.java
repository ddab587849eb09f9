/*
 * Callback for the reply to setting quick devices; no data is returned.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 快捷设备设置结果
 */
public interface IQuickDevSetListener extends IRespListener {
    void onQuickDevSet();
}

/*
 * Callback for a smart panel add reply; the panel comes back as a generic Device bean.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.message.IRespListener;

/**
 * 智能面板添加结果
 */
public interface ISmartPanelAddListener extends IRespListener {
    void onSmartPanelAdd(Device device);
}

/*
 * Callback that receives one smart panel's details as a SmartPanel bean rather than a plain
 * Device.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.beans.devices.SmartPanel;
import com.fentezo.baselib.message.IRespListener;

/**
 * 单个智能面板信息
 */
public interface ISmartPanelQueryListener extends IRespListener {
    void onSmartPanel(SmartPanel smartPanel);
}

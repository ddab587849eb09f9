/*
 * Callback that receives the child devices under a smart panel as a list of Device beans.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

/**
 * 智能面板子设备查询结果，绑定关系已写入数据库
 */
public interface ISmartPanelChildQueryListener extends IRespListener {
    void onSmartPanelChild(List<Device> devices);
}

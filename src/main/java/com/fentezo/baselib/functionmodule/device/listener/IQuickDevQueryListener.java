/*
 * Callback that receives the devices marked as quick devices, as a list of Device beans.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

/**
 * 快捷设备列表
 */
public interface IQuickDevQueryListener extends IRespListener {
    void onQuickDevList(List<Device> devices);
}

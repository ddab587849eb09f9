/*
 * Callback that receives the single devices as SingleDevice beans, a different type from the
 * Device lists used by the other listeners.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.beans.SingleDevice;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

/**
 * 单设备（网关、背景音乐、摄像机、猫眼）列表
 */
public interface ISingleDeviceListener extends IRespListener {
    void onSingleDevices(List<SingleDevice> devices);
}

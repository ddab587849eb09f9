/*
 * Callback that receives a device's commands as DeviceControlCmd beans, all in one call to
 * onCmdList.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

/**
 * 设备指令列表
 */
public interface IDeviceCmdQueryListener extends IRespListener {
    void onCmdList(List<DeviceControlCmd> cmdList);
}

package com.fentezo.baselib.functionmodule.control.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 设备控制结果
 */
public interface IDeviceControlListener extends IRespListener {
    /**
     * @param deviceId 被控制的设备 id
     * @param jsonData 网关的回复或该设备的状态上报（视调用的方法而定）
     */
    void onControlResp(int deviceId, String jsonData);
}

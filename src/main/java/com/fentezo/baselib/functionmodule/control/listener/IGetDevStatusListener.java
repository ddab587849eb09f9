package com.fentezo.baselib.functionmodule.control.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 设备状态查询结果
 */
public interface IGetDevStatusListener extends IRespListener {
    /**
     * @param jsonData 网关回复，与状态上报同样带有 device: {device_id, device_status}
     */
    void onGetDevStatus(int deviceId, String jsonData);
}

/*
 * Gson bean holding only a device id. The no-arg constructor leaves deviceId at 0, and the other
 * constructor sets it. There is no setter, so in code the id is fixed after construction.
 */
package com.fentezo.baselib.functionmodule.device.messagebean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 以 id 标识的设备（删除请求和删除上报的 device_list 元素）
 */
public class DeviceIdentifyInfo {
    @Expose
    @SerializedName("device_id")
    private int deviceId;

    public DeviceIdentifyInfo() {
    }

    public DeviceIdentifyInfo(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }
}

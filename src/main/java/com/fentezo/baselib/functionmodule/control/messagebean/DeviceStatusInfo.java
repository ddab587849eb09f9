/*
 * Pairs a device id with a free-form status object, mapped by Gson to device_id and device_status;
 * ControlModuleImpl builds it for control requests and reads it back from status replies and state
 * reports.
 */
package com.fentezo.baselib.functionmodule.control.messagebean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 设备状态：控制请求、状态查询回复和状态上报里的 device 对象
 */
public class DeviceStatusInfo {
    @Expose
    @SerializedName("device_id")
    private int deviceId;

    @Expose
    @SerializedName("device_status")
    private JsonObject deviceStatus;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public JsonObject getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(JsonObject deviceStatus) {
        this.deviceStatus = deviceStatus;
    }
}

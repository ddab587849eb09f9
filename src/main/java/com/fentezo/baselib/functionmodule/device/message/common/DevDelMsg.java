/*
 * Gson bean whose device_list key holds the devices being deleted, as typed DeviceIdentifyInfo
 * entries instead of raw JSON.
 */
package com.fentezo.baselib.functionmodule.device.message.common;

import com.fentezo.baselib.functionmodule.device.messagebean.DeviceIdentifyInfo;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 设备删除（请求与上报）
 */
public class DevDelMsg extends BaseMsg {
    /**
     * Gson leaves this null when device_list is absent from parsed JSON, so readers check for null
     * before iterating.
     */
    @Expose
    @SerializedName("device_list")
    private List<DeviceIdentifyInfo> deviceIdentifyInfoList;

    public List<DeviceIdentifyInfo> getDeviceIdentifyInfoList() {
        return deviceIdentifyInfoList;
    }

    public void setDeviceIdentifyInfoList(List<DeviceIdentifyInfo> deviceIdentifyInfoList) {
        this.deviceIdentifyInfoList = deviceIdentifyInfoList;
    }
}

/*
 * Gson bean for device edits that maps the device key to a typed DeviceEditInfo, where the bind
 * and common messages keep a raw JsonObject.
 */
package com.fentezo.baselib.functionmodule.device.message.common;

import com.fentezo.baselib.functionmodule.device.messagebean.DeviceEditInfo;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 设备编辑（请求与上报）
 */
public class DevEditMsg extends BaseMsg {
    /**
     * Null if the device key is missing from the parsed JSON.
     */
    @Expose
    @SerializedName("device")
    private DeviceEditInfo deviceEditInfo;

    public DeviceEditInfo getDeviceEditInfo() {
        return deviceEditInfo;
    }

    public void setDeviceEditInfo(DeviceEditInfo deviceEditInfo) {
        this.deviceEditInfo = deviceEditInfo;
    }
}

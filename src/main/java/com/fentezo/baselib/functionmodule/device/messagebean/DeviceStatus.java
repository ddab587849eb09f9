/*
 * Gson bean with one state field and no accessors. The value is reachable only through
 * serialization or reflection.
 */
package com.fentezo.baselib.functionmodule.device.messagebean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 设备列表中的设备状态，state 为 online/offline
 */
public class DeviceStatus {
    @Expose
    @SerializedName("state")
    private String state;
}

/*
 * Maps a new-device report whose "device" JSON object Gson reads into a Device bean. getDevice
 * returns null when that key is absent.
 */
package com.fentezo.baselib.message.report;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 新设备上报（device_report），"device" 为设备完整信息
 */
public class DeviceReportMsg extends BaseMsg {
    @Expose
    @SerializedName("device")
    private Device device;

    public Device getDevice() {
        return device;
    }
}

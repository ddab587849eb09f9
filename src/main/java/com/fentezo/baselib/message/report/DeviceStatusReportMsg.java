/*
 * Message bean for a device status report: Gson maps the "device" JSON member onto a
 * DeviceStatusInfo, and the common message fields come from BaseMsg.
 */
package com.fentezo.baselib.message.report;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceStatusReportMsg extends BaseMsg {
    @SerializedName("device")
    @Expose
    private DeviceStatusInfo statusInfo;

    public DeviceStatusInfo getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(DeviceStatusInfo statusInfo) {
        this.statusInfo = statusInfo;
    }
}

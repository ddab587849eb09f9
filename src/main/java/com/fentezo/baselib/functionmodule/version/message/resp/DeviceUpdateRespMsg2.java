/*
 * Reply body whose device_list is kept as a raw JsonArray; sendUpdateReq converts it to
 * DeviceUpdate objects afterwards and treats a missing array as empty.
 */
package com.fentezo.baselib.functionmodule.version.message.resp;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 设备升级状态（升级请求、取消、查询的响应及上报）：[{"device_id":1,"update_state":2}, ...]
 */
public class DeviceUpdateRespMsg2 extends BaseMsg {
    @Expose
    @SerializedName("device_list")
    private JsonArray deviceList;

    public JsonArray getDeviceList() {
        return deviceList;
    }
}

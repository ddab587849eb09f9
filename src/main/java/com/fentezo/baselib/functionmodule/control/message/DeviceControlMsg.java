/*
 * Adds a device JSON object, marked @Expose and named device for Gson, to the base message; every
 * control request puts its whole payload there.
 */
package com.fentezo.baselib.functionmodule.control.message;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 控制类请求（控制、识别、状态查询、红外学习、门锁随机码），负载为 device 对象
 */
public class DeviceControlMsg extends BaseMsg {
    @Expose
    @SerializedName("device")
    private JsonObject device;

    public void setDevice(JsonObject device) {
        this.device = device;
    }
}

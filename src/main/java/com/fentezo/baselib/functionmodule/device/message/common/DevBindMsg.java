/*
 * Gson bean for bind messages that keeps the device object as a raw JsonObject, so bind data of
 * any shape passes through without a typed model.
 */
package com.fentezo.baselib.functionmodule.device.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 设备绑定类消息（绑定、绑定查询及其回复），device 对象原样保留
 */
public class DevBindMsg extends BaseMsg {
    @Expose
    @SerializedName("device")
    private JsonObject jsonData;

    public JsonObject getJsonData() {
        return jsonData;
    }

    public void setJsonData(JsonObject jsonData) {
        this.jsonData = jsonData;
    }
}

/*
 * Gson bean for device requests that have no dedicated message class: callers fill one or more of
 * device, device_list and product_list with raw JSON trees, so each request shapes its own
 * payload.
 */
package com.fentezo.baselib.functionmodule.device.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 设备管理的其他请求：负载放在 device 对象或 device_list / product_list 数组里，未设置的不发送
 */
public class DevCommonMsg extends BaseMsg {
    /**
     * Stays null until its setter is called; Gson skips null fields by default, so an unset key
     * does not appear in the serialized message.
     */
    @Expose
    @SerializedName("device")
    private JsonObject device;

    @Expose
    @SerializedName("device_list")
    private JsonArray deviceList;

    @Expose
    @SerializedName("product_list")
    private JsonArray productList;

    /**
     * Only setters exist, so nothing reads these payloads back from the bean.
     */
    public void setDevice(JsonObject device) {
        this.device = device;
    }

    public void setDeviceList(JsonArray deviceList) {
        this.deviceList = deviceList;
    }

    public void setProductList(JsonArray productList) {
        this.productList = productList;
    }
}

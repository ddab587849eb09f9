/*
 * Gson bean for a device query reply: product_list holds one Product per product type, and each
 * Product holds its devices under device_list.
 */
package com.fentezo.baselib.functionmodule.device.message.resp;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 设备查询返回消息：设备按产品类型分组
 */
public class DevQueryRespMsg extends BaseMsg {
    @Expose
    @SerializedName("product_list")
    private List<Product> productList;

    /**
     * Null when product_list is absent; to collect every device, a reader walks each Product and
     * appends its getDeviceList.
     */
    public List<Product> getProductList() {
        return productList;
    }

    /**
     * One group in the reply; productType has no getter, so readers reach only the device list.
     */
    public static class Product {
        @Expose
        @SerializedName("product_type")
        private String productType;

        /**
         * 该类型的设备，每个设备可带 device_status
         */
        @Expose
        @SerializedName("device_list")
        private List<Device> deviceList;

        public List<Device> getDeviceList() {
            return deviceList;
        }
    }
}

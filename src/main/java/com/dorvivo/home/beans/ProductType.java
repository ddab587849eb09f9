/*
 * A named group of addable devices; its list stays null until setDeviceTypes is called, so readers
 * must handle null.
 */
package com.dorvivo.home.beans;

import java.util.List;

/**
 * 添加设备界面左侧的一个分组及其设备
 */
public class ProductType {

    private String productName;
    private List<DeviceType> deviceTypes;

    public ProductType(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public List<DeviceType> getDeviceTypes() {
        return deviceTypes;
    }

    public void setDeviceTypes(List<DeviceType> deviceTypes) {
        this.deviceTypes = deviceTypes;
    }
}

/*
 * Describes one addable device in the add-device grid: display name, icon resource and a category
 * code. The ZigBee constructor fixes the category to 1 and stores a zigbee type id; the other
 * constructor takes the category from the caller and leaves the id at -1.
 */
package com.dorvivo.home.beans;

/**
 * 添加设备界面中的一种可添加设备。deviceType：1 ZigBee 设备（进入入网引导），2 WiFi 设备，3 摄像机，4 猫眼。
 */
public class DeviceType {

    /**
     * 入网引导页的类型 id；非 ZigBee 的设备为 -1
     */
    private int zigbeeTypeId = -1;
    private String name;
    private int iconRes;
    private int deviceType;

    /**
     * ZigBee 设备
     */
    public DeviceType(int zigbeeTypeId, String name, int iconRes) {
        this.zigbeeTypeId = zigbeeTypeId;
        this.name = name;
        this.iconRes = iconRes;
        // The category is fixed here, so callers of this constructor cannot choose another one.
        this.deviceType = 1;
    }

    /**
     * zigbeeTypeId keeps its default -1 unless setZigbeeTypeId is called afterwards.
     */
    public DeviceType(String name, int iconRes, int deviceType) {
        this.name = name;
        this.iconRes = iconRes;
        this.deviceType = deviceType;
    }

    public int getZigbeeTypeId() {
        return zigbeeTypeId;
    }

    public void setZigbeeTypeId(int zigbeeTypeId) {
        this.zigbeeTypeId = zigbeeTypeId;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getDeviceType() {
        return deviceType;
    }
}

/*
 * Holds only a type code for a standalone device. The code is stored as given and is not checked
 * against the listed values.
 */
package com.fentezo.baselib.beans;

/**
 * 单品设备（网关、背景音乐、摄像头、猫眼）
 */
public class SingleDevice {
    /**
     * 0 网关，2 背景音乐，3 摄像头，4 猫眼
     */
    private int deviceType;

    public SingleDevice() {
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}

/*
 * Pairs a device id with that device's last control state, stored as raw JSON text.
 */
package com.fentezo.baselib.beans;

/**
 * 码库红外设备最近一次的控制状态（JSON 文本），数据库表 IRDEVICE_CONTROL_STATE，
 * 每个设备一条（主键为设备编号）
 */
public class IRDeviceControlState {
    private int deviceId;
    /**
     * No annotations and no parsing here: the text is stored and returned exactly as given.
     */
    private String state;

    public IRDeviceControlState() {
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}

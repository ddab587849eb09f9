/*
 * One sensor assigned to a security zone, linked to the zone by zoneId and to its device by
 * deviceId. deviceId is the only link to the device that is stored or sent as JSON. The transient
 * deviceInfo is a runtime attachment that callers set after looking the device up.
 */
package com.fentezo.baselib.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 防区中的传感器，数据库表 ZONE_SENSOR（自增主键，按 zoneId 归属防区）
 */
public class ZoneSensor {
    private Long autoId;

    @Expose
    @SerializedName("zone_id")
    private int zoneId;

    @Expose
    @SerializedName("device_id")
    private int deviceId;

    @Expose
    @SerializedName("sensor_name")
    private String sensorName;

    /**
     * 传感器设备，由本地设备表填入，不入库也不参与 JSON
     */
    private transient Device deviceInfo;

    public ZoneSensor() {
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getSensorName() {
        return sensorName;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    public void setDeviceInfo(Device deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}

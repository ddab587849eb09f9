/*
 * One instruction inside a scene, read from and written to JSON through the exposed fields and
 * tied to its scene by sceneId. deviceType decides whether deviceId is read as a device number or
 * a zone number. deviceStatus holds the target state as a raw Gson JsonObject, so its keys vary
 * with the device and are not typed here.
 */
package com.fentezo.baselib.beans;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 场景中的一条指令，数据库表 SCENE_INSTRUCT（自增主键，按 sceneId 归属场景）
 */
public class SceneInstruct {
    private Long autoId;

    @Expose
    @SerializedName("scene_id")
    private int sceneId;

    /**
     * 0 设备，2 防区（deviceId 为防区编号）
     */
    @Expose
    @SerializedName("device_type")
    private int deviceType;

    @Expose
    @SerializedName("device_id")
    private int deviceId;

    /**
     * 设备要执行的状态
     */
    @Expose
    @SerializedName("device_status")
    private JsonObject deviceStatus;

    /**
     * 延时，毫秒
     */
    @Expose
    @SerializedName("delay")
    private int delay;

    @Expose
    @SerializedName("zone_name")
    private String zoneName;

    /**
     * 指令对应的设备，由查询时填入，不入库也不参与 JSON
     */
    private transient Device device;

    public SceneInstruct() {
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public JsonObject getDeviceStatus() {
        return deviceStatus;
    }

    /**
     * Stores the given JsonObject reference as is. If a caller changes that object afterwards,
     * this instruction's status changes too.
     */
    public void setDeviceStatus(JsonObject deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}

/*
 * Holds one action of a linkage: either a device with a target status, or a scene given by id and
 * name, with type saying which, and with linkageId tying it to its linkage. The device fields and
 * scene fields coexist, and nothing here clears one set when the other is filled.
 */
package com.fentezo.baselib.beans;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 联动结果，数据库表 LINKAGE_RESULT（自增主键，按 linkageId 归属联动）
 */
public class LinkageResult {
    private Long autoId;

    @Expose
    @SerializedName("linkage_id")
    private int linkageId;

    /**
     * 0 设备，1 场景
     */
    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("device_id")
    private int deviceId;

    /**
     * Target status kept as a raw JsonObject with no fixed keys; it is null when device_status is
     * absent.
     */
    @Expose
    @SerializedName("device_status")
    private JsonObject deviceStatus;

    /**
     * Defaults to 0 when scene_id is absent, whatever type holds.
     */
    @Expose
    @SerializedName("scene_id")
    private int sceneId;

    @Expose
    @SerializedName("scene_name")
    private String sceneName;

    /**
     * 结果设备，由查询时填入，不入库也不参与 JSON
     */
    private transient Device device;

    public LinkageResult() {
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public int getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(int linkageId) {
        this.linkageId = linkageId;
    }

    public int getType() {
        return type;
    }

    /**
     * Any int is stored; there is no check against 0 or 1.
     */
    public void setType(int type) {
        this.type = type;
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

    public void setDeviceStatus(JsonObject deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public Device getDevice() {
        return device;
    }

    /**
     * Does not change deviceId, and nothing here keeps the attached device and deviceId in
     * agreement.
     */
    public void setDevice(Device device) {
        this.device = device;
    }
}

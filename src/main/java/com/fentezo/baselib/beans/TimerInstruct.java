/*
 * One instruction of a timer, tied to its timer by timerId. deviceType marks the target. For a
 * scene target, exeSceneId and sceneName identify the scene to run. For a device target, deviceId
 * and deviceStatus are the values carried. The transient device field lets a caller attach the
 * matching Device after a query without it reaching JSON.
 */
package com.fentezo.baselib.beans;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 定时中的一条指令，数据库表 TIMER_INSTRUCT（自增主键，按 timerId 归属定时）
 */
public class TimerInstruct {
    private Long autoId;

    @Expose
    @SerializedName("timer_id")
    private int timerId;

    /**
     * 0 设备，1 场景
     */
    @Expose
    @SerializedName("device_type")
    private int deviceType;

    @Expose
    @SerializedName("device_id")
    private int deviceId;

    /**
     * Raw JsonObject, so its keys depend on the target and are not typed here. The setter stores
     * the reference without copying it.
     */
    @Expose
    @SerializedName("device_status")
    private JsonObject deviceStatus;

    /**
     * 要执行的场景（deviceType 为 1 时）
     */
    @Expose
    @SerializedName("exe_scene_id")
    private int exeSceneId;

    @Expose
    @SerializedName("scene_name")
    private String sceneName;

    /**
     * 延时，毫秒
     */
    @Expose
    @SerializedName("delay")
    private int delay;

    /**
     * 指令对应的设备，由查询时填入，不入库也不参与 JSON
     */
    private transient Device device;

    public TimerInstruct() {
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public int getTimerId() {
        return timerId;
    }

    public void setTimerId(int timerId) {
        this.timerId = timerId;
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

    public void setDeviceStatus(JsonObject deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public int getExeSceneId() {
        return exeSceneId;
    }

    public void setExeSceneId(int exeSceneId) {
        this.exeSceneId = exeSceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}

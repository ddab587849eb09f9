/*
 * Holds one condition of a linkage: which device, which comparison, and the device status to
 * compare against, tied to its linkage by linkageId. The status stays a Gson JsonObject, so this
 * class does not fix its keys.
 */
package com.fentezo.baselib.beans;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 联动条件，数据库表 LINKAGE_CONDITION（自增主键，按 linkageId 归属联动）
 */
public class LinkageCondition {
    private Long autoId;

    @Expose
    @SerializedName("linkage_id")
    private int linkageId;

    @Expose
    @SerializedName("device_id")
    private int deviceId;

    /**
     * 比较方式：1 =，2 &lt;，3 &gt;，4 &lt;=，5 &gt;=，0 为状态相等
     */
    @Expose
    @SerializedName("condition")
    private int condition;

    /**
     * Kept as a JsonObject, so any status keys pass through unchanged; it is null when
     * device_status is absent.
     */
    @Expose
    @SerializedName("device_status")
    private JsonObject deviceStatus;

    /**
     * 条件设备，由查询时填入，不入库也不参与 JSON
     */
    private transient Device device;

    public LinkageCondition() {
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

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getCondition() {
        return condition;
    }

    /**
     * Any int is stored; codes outside 0 to 5 are not rejected here.
     */
    public void setCondition(int condition) {
        this.condition = condition;
    }

    public JsonObject getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(JsonObject deviceStatus) {
        this.deviceStatus = deviceStatus;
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

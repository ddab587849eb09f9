/*
 * Gson bean for the device object in device edit requests and edit reports. Each field maps to the
 * JSON key named by its @SerializedName. The getters and setters only read and write the fields,
 * with no checks. The int fields always hold a value, while the String and JsonArray fields start
 * as null until a setter or Gson fills them.
 */
package com.fentezo.baselib.functionmodule.device.messagebean;

import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 设备编辑请求与编辑上报中的 device 对象
 */
public class DeviceEditInfo {
    /**
     * Identifies the device being edited. It starts at 0 until setDeviceId is called or Gson fills
     * it.
     */
    @Expose
    @SerializedName("device_id")
    private int deviceId;

    @Expose
    @SerializedName("device_name")
    private String deviceName;

    @Expose
    @SerializedName("device_attr")
    private String deviceAttr;

    /**
     * Starts at -1 rather than the int default, so a bean whose room was never set is told apart
     * from room 0. deviceId and bindAlarm have no such default and start at 0.
     */
    @Expose
    @SerializedName("room_id")
    private int roomId = -1;

    /**
     * 绑定的报警设备 id
     */
    @Expose
    @SerializedName("bind_alarm")
    private int bindAlarm;

    /**
     * 绑定的猫眼
     */
    @Expose
    @SerializedName("bind_cateye")
    private String bindCatEye;

    /**
     * 红外设备类型 id
     */
    @Expose
    @SerializedName("type_id")
    private String typeId;

    /**
     * 批量设备（如空调组）的成员，元素为 {"device_id": id}；为 null 时不带此字段
     */
    @Expose
    @SerializedName("device_list")
    private JsonArray deviceList;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAttr() {
        return deviceAttr;
    }

    public void setDeviceAttr(String deviceAttr) {
        this.deviceAttr = deviceAttr;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getBindAlarm() {
        return bindAlarm;
    }

    public void setBindAlarm(int bindAlarm) {
        this.bindAlarm = bindAlarm;
    }

    public String getBindCatEye() {
        return bindCatEye;
    }

    public void setBindCatEye(String bindCatEye) {
        this.bindCatEye = bindCatEye;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public JsonArray getDeviceList() {
        return deviceList;
    }

    /**
     * Keeps the reference it is given, so later changes to the caller's array show up in this
     * bean.
     */
    public void setDeviceList(JsonArray deviceList) {
        this.deviceList = deviceList;
    }
}

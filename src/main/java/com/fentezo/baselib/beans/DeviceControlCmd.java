/*
 * Plain data holder for one command key of a forwarding device, holding its device id, name, index
 * and learned flag, plus a local key.
 */
package com.fentezo.baselib.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 红外/串口转发设备的一条控制指令（按键），数据库表 DEVICE_CONTROL_CMD（自增主键）
 */
public class DeviceControlCmd {
    private Long autoId;

    @Expose
    @SerializedName("device_id")
    private int deviceId;

    @Expose
    @SerializedName("name")
    private String cmdName;

    @Expose
    @SerializedName("index")
    private int cmdIndex;

    /**
     * 0 未学习，1 已学习
     */
    @Expose
    @SerializedName("is_study")
    private int isStudy;

    public DeviceControlCmd() {
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getCmdName() {
        return cmdName;
    }

    public void setCmdName(String cmdName) {
        this.cmdName = cmdName;
    }

    public int getCmdIndex() {
        return cmdIndex;
    }

    public void setCmdIndex(int cmdIndex) {
        this.cmdIndex = cmdIndex;
    }

    public int getIsStudy() {
        return isStudy;
    }

    /**
     * Any int is stored; nothing limits the value to 0 or 1.
     */
    public void setIsStudy(int isStudy) {
        this.isStudy = isStudy;
    }
}

/*
 * Plain data holder for one entry in the gateway list, read from JSON through the @SerializedName
 * keys and also carrying a local autoId key. The JSON key alias lands in deviceName. The same
 * class also holds non-gateway single products, which deviceType tells apart.
 */
package com.fentezo.baselib.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 网关（及网关列表中的其他单品）数据对象。保存在基础库表 GATEWAY 中，
 * 以 (userTel, mac, deviceType) 唯一；网关类型 deviceType 为 0
 */
public class Gateway {
    private Long autoId;

    @Expose
    @SerializedName("mac")
    private String mac;

    @Expose
    @SerializedName("ip")
    private String ip;

    /**
     * A plain int, so it reads as 0 when port is absent from the JSON.
     */
    @Expose
    @SerializedName("port")
    private int port;

    /**
     * 网关别名
     */
    @Expose
    @SerializedName("alias")
    private String deviceName;

    /**
     * 用户在网关中的权限，0 为管理员
     */
    @Expose
    @SerializedName("privilege")
    private int privilege;

    /**
     * 所属用户
     */
    @Expose
    @SerializedName("user_tel")
    private String userTel;

    /**
     * 0 网关，2 背景音乐，3 摄像头，4 猫眼
     */
    @Expose
    @SerializedName("device_type")
    private int deviceType;

    /**
     * 1 为在线
     */
    @Expose
    @SerializedName("online")
    private int onLine;

    public Gateway() {
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Sets the alias, which JSON carries under the key alias rather than under a name-based key.
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getPrivilege() {
        return privilege;
    }

    /**
     * Stored as given; the check for 0 as administrator is left to callers.
     */
    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getOnLine() {
        return onLine;
    }

    /**
     * Defaults to 0 when online is absent from the JSON, which differs from the online value 1.
     */
    public void setOnLine(int onLine) {
        this.onLine = onLine;
    }
}

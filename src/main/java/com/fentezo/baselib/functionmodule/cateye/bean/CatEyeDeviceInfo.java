/*
 * Read-only device snapshot. The SerializedName annotations let Gson map the snake_case keys of
 * the reply onto camelCase fields.
 */
package com.fentezo.baselib.functionmodule.cateye.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 猫眼设备信息，由deviceinfo_result解析
 */
public class CatEyeDeviceInfo {
    @SerializedName("battery_level")
    private int batteryLevel; // 电量
    @SerializedName("wifi_level")
    private int wifiLevel; // wifi信号
    /**
     * Unlike the int fields, which default to 0, a missing version key leaves this null, so check
     * it before display.
     */
    @SerializedName("sw_version")
    private String swVersion; // 软件版本
    @SerializedName("alarm_enable")
    private int alarmEnable; // 报警开关，1开
    @SerializedName("doorbell_light")
    private int doorbellLight; // 门铃灯，1开
    @SerializedName("doorbell_ring")
    private int doorbellRing; // 门铃铃声id

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public int getWifiLevel() {
        return wifiLevel;
    }

    public String getSwVersion() {
        return swVersion;
    }

    public int getAlarmEnable() {
        return alarmEnable;
    }

    public int getDoorbellLight() {
        return doorbellLight;
    }

    public int getDoorbellRing() {
        return doorbellRing;
    }
}

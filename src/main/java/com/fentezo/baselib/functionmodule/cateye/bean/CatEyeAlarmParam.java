/*
 * The SerializedName annotations let Gson map each snake_case key of the alarm parameter reply
 * onto a camelCase field. The class offers getters only.
 */
package com.fentezo.baselib.functionmodule.cateye.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 猫眼报警参数，由alarm_get_result解析；与setCatEyeAlarmParam设置的各项对应
 */
public class CatEyeAlarmParam {
    @SerializedName("alarm_enable")
    private int alarmEnable; // 报警开关，1开
    @SerializedName("sense_time")
    private int senseTime; // 侦测时间
    @SerializedName("sense_sensitivity")
    private int senseSensitivity; // 灵敏度
    @SerializedName("ringtone")
    private int ringtone; // 报警铃声
    @SerializedName("volume")
    private int volume; // 报警音量
    @SerializedName("capture_num")
    private int captureNum; // 抓拍张数
    @SerializedName("format")
    private int format; // 抓拍格式（照片/视频）

    public int getAlarmEnable() {
        return alarmEnable;
    }

    public int getSenseTime() {
        return senseTime;
    }

    public int getSenseSensitivity() {
        return senseSensitivity;
    }

    public int getRingtone() {
        return ringtone;
    }

    public int getVolume() {
        return volume;
    }

    public int getCaptureNum() {
        return captureNum;
    }

    public int getFormat() {
        return format;
    }
}

/*
 * Read-only snapshot of an EE cat eye's detection, alarm, screen, camera and link settings. The
 * fields carry the reply keys verbatim, so no name mapping is needed, and the getters keep the
 * underscores.
 */
package com.fentezo.baselib.functionmodule.cateye.bean;

/**
 * EE猫眼设备信息，由deviceinfo_r700_result的value解析；字段名即云端的键名
 */
public class CatEyeEEDeviceInfo {
    private int pir_stat; // 人体侦测开关，1开
    private int linger_alm_time; // 逗留报警时间
    private int alm_sens; // 报警灵敏度
    private int alm_mod; // 报警模式
    private int alm_pic_num; // 报警抓拍张数
    private int alm_tone; // 报警铃声
    private int alm_vol; // 报警音量
    /**
     * A field that is never filled stays 0. For example, an empty reply reads as the lowest
     * brightness and, below, as standard definition, not as missing values.
     */
    private int lcd_lum; // 屏幕亮度，0 到 4
    private int lcd_timeout; // 亮屏时长序号
    private int camera_resolution; // 视频清晰度，0 标清 1 高清
    private int battery_level; // 电量
    private int wifi_level; // wifi信号
    /**
     * Unlike the int fields, this stays null when it is never filled.
     */
    private String sw_version; // 软件版本

    public int getPir_stat() {
        return pir_stat;
    }

    public int getLinger_alm_time() {
        return linger_alm_time;
    }

    public int getAlm_sens() {
        return alm_sens;
    }

    public int getAlm_mod() {
        return alm_mod;
    }

    public int getAlm_pic_num() {
        return alm_pic_num;
    }

    public int getAlm_tone() {
        return alm_tone;
    }

    public int getAlm_vol() {
        return alm_vol;
    }

    public int getLcd_lum() {
        return lcd_lum;
    }

    public int getLcd_timeout() {
        return lcd_timeout;
    }

    public int getCamera_resolution() {
        return camera_resolution;
    }

    public int getBattery_level() {
        return battery_level;
    }

    public int getWifi_level() {
        return wifi_level;
    }

    public String getSw_version() {
        return sw_version;
    }
}

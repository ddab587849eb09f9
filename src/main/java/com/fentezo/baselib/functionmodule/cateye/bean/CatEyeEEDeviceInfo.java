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
}

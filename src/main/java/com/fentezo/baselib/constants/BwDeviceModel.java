/*
 * Lists device model identifier strings grouped by device kind, plus a separator character. Most
 * values are two letters followed by three digits, but DL_SL3XX ends in letters. IR301_Z212
 * ("IR301-Z212") and ZIG_BEE_MONITOR_MT104 ("MT104-Pro") both contain "-", the same character as
 * MODEL_DIVIDE, so splitting a combined id on MODEL_DIVIDE would also break these model values
 * apart.
 */
package com.fentezo.baselib.constants;

public class BwDeviceModel {

    /**
     * 穿透网关设备模块ID分隔符
     */
    public final static String MODEL_DIVIDE = "-";
    /**
     * 换气
     */
    public final static String FRESH_AIR_332 = "HV332";
    /**
     * 风盒
     */
    public final static String FRESH_AIR_355 = "HV355";
    /**
     * 空气盒
     */
    public final static String AIR_BOX_SE313 = "SE313";

    /**
     * 温控器
     */
    public final static String THERMOSTAT_HV_359 = "HV359";
    /**
     * These thermostat models share the HV prefix with the fresh-air models HV332 and HV355 above,
     * so the prefix alone does not identify the kind of device.
     */
    public final static String THERMOSTAT_HV_354 = "HV354";
    public final static String THERMOSTAT_HV_353 = "HV353";
    public final static String THERMOSTAT_HV_351 = "HV351";


    /**
     * 智能开关 /SL-302
     */
    public final static String DL_SL302 = "SL302";

    /**
     * 门磁 /SL-305
     */
    public final static String DL_SL305 = "SL305";

    /**
     * 红外感应器 /SL-306
     */
    public final static String DL_SL306 = "SL306";

    /**
     * 智能插座 /SL-307
     */
    public final static String DL_SL307 = "SL307";


    /**
     * SL 301   单路开关
     */
    public final static String DL_SL301 = "SL301";
    /**
     * SL 311   1到3路开关
     */
    public final static String DL_SL311 = "SL311";
    /**
     * SL 312   4到6路开关
     */
    public final static String DL_SL312 = "SL312";

    /**
     * 通用SL3XX
     */
    public final static String DL_SL3XX = "SL3XX";

    /**
     * 电源控制模块 /SK321
     */
    public final static String POWER_CONTROL_SK321 = "SK321";
    public final static String POWER_CONTROL_SK351 = "SK351";

    /**
     *  网关模块
     */
    public final static String COORDINATOR_MODEL_ZD322 = "ZD322";

    /**
     *  红外
     */
    public final static String IR301_Z212 = "IR301-Z212";

    /**
     *  无线背景音乐
     */
    public final static String MUSIC_MU303 = "MU303";

    /**
     * zigbee 网关 终端节点设备
     */
    public final static String ZIG_BEE_MONITOR_PREFIX = "MT";
    /**
     * ZIG_BEE_MONITOR_PREFIX "MT" is a prefix of both values here, so a startsWith check on it
     * matches "MT106" and "MT104-Pro" alike, while an equals check must use the full string,
     * suffix included.
     */
    public final static String ZIG_BEE_MONITOR_MT106 = "MT106";
    public final static String ZIG_BEE_MONITOR_MT104 = "MT104-Pro";

}

/*
 * Defines the operate strings read from the analysis service's results, which OperateHelper
 * matches by exact string comparison. Values must stay exactly as written, trunOn included,
 * because any other spelling falls through every case there and the operation is treated as
 * unsupported.
 */
package com.dorvivo.voice;

public class SpeechOperate {

    /**
     * 打开
     */
    public static final String TURN_ON = "trunOn";
    /**
     * 关闭
     */
    public static final String TURN_OFF = "trunOff";
    /**
     * 设置温度
     */
    public static final String SET_TEMP = "setTemperature";
    /**
     * 色温增量
     */
    public static final String INCREMENT_COLOR_TEMP = "incrementColorTemperature";
    /**
     * 设置色温
     */
    public static final String SET_COLOR_TEMP = "setColorTemperature";
    /**
     * 设置百分比
     */
    public static final String SET_PERCENTAGE = "setPercentage";
    /**
     * 设置百分比增量
     */
    public static final String INCREMENT_PERCENT = "incrementPercentage";
    /**
     * 执行智能情景（开启）
     */
    public static final String EXE_SCENE = "trunOnScene";
    /**
     * 打开ZigBee配网
     */
    public static final String OPEN_ZIG_BEE_NET = "openZbNet";
    /**
     * 关闭ZigBee配网
     */
    public static final String CLOSE_ZIG_BEE_NET = "closeZbNet";

    /**
     * 设置风速
     */
    public static final String SET_FAN_SPEED = "setFanSpeed";

    /**
     * 设置模式
     */
    public static final String SET_MODE = "setMode";

}

/*
 * Gathers unrelated shared constants: integer device-type codes, an intent extra key with the two
 * caller-name values it is paired with, an intent action string, module names for log reporting,
 * and one key string.
 */
package com.fentezo.baselib.constants;

public class BwConstants {

    /**
     * 设备类型
     */
    public final static int DEVICE_TYPE_GATEWAY = 0;
    /**
     * The device types run from 0 to 4 with no gaps, and CUSTOM_DEVICE_TYPE below uses 14, outside
     * that run.
     */
    public final static int DEVICE_TYPE_ZIG_BEE = 1;
    public final static int DEVICE_TYPE_WIFI = 2;
    public final static int DEVICE_TYPE_CAMERA = 3;
    public final static int DEVICE_TYPE_CAT_EYE = 4;

    /**
     * 自定义设备类型常量
     */
    public final static int CUSTOM_DEVICE_TYPE = 14;

    /**
     * FROM_WHERE is the extra key, and the two FROM_ values below are the strings stored under it.
     */
    public final static String FROM_WHERE = "from_where";
    public final static String FROM_IRDeviceBrandTypeActivity = "IRDeviceBrandTypeActivity";
    public final static String FROM_MatchingAirConditionerActivity = "MatchingAirConditionerActivity";
    public static final String INTENT_IN_CALL = "com.smartlifev30.cateye.intent.incall";

    /**
     * 日志上报 各模块常量
     */
    public final static String MODULE_DEVICE = "device";
    public final static String MODULE_ROOM = "room";
    public final static String MODULE_SCENE = "scene";
    public final static String MODULE_LINKAGE = "linkage";
    public final static String MODULE_TIMER = "timer";
    public final static String MODULE_USER = "user";
    public final static String MODULE_EVENT = "event_record";
    public final static String MODULE_ALARM = "alarm_record";
    public final static String MODULE_DOOR = "door_record";


    public static final String DOOR_LOCK_KEY = "DOOR_LOCK_KEY_PLACEHOLDER";

}

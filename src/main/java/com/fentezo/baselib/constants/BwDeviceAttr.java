/*
 * Maps each kind of device to the attribute string it carries, for comparison against a device's
 * attribute value. The values are case-sensitive and mix naming styles. Some also differ from
 * their field names, for example AIR_CONDITION holds "AirContidion", CENTRAL_AIR_CONDITION_BATCH
 * holds "AcGatewayCecntralControl", and CAMERA and CAT_EYE are upper case, so matching must use
 * the string exactly as written, not the field name. Several entries differ only by suffix, such
 * as "DimmableL", "DimmableLDriver" and "DimmableLSwitch", or "DimmableL" and "DimmableLC", so a
 * prefix or contains check would lump them together. Renaming a field is harmless only if its
 * string stays the same.
 */
package com.fentezo.baselib.constants;

/**
 * 设备属性值
 */
public class BwDeviceAttr {

    /**
     * 网关
     */
    public final static String AC_GATEWAY = "AC gateway";
    /**
     * 可调色灯
     */
    public final static String ADJUSTABLE_COLOR_LIGHT = "DimmableLC";
    /**
     * 可调色灯驱动
     */
    public final static String ADJUSTABLE_COLOR_LIGHT_DRIVER = "DimmableLCDriver";
    /**
     * 可调亮度灯
     */
    public final static String ADJUSTABLE_LIGHT = "DimmableL";
    /**
     * 可调灯驱动
     */
    public final static String ADJUSTABLE_LIGHT_DRIVER = "DimmableLDriver";
    /**
     * 以开关形式控制的可调亮度灯
     */
    public final static String ADJUSTABLE_LIGHT_SWITCH = "DimmableLSwitch";
    /**
     * 伴光报警器
     */
    public final static String LIGHT_ALARM = "LightA";
    /**
     * 伴音伴光报警器
     */
    public final static String SOUND_AND_LIGHT_ALARM = "SoundLightA";
    /**
     * 伴音报警器
     */
    public final static String SOUND_ALARM = "SoundA";
    /**
     * 面板
     */
    public final static String SMART_PANEL = "smartPanel";
    /**
     * 开关灯
     */
    public final static String ON_OFF_LIGHT = "Light";
    /**
     * 开关灯控器
     */
    public final static String LIGHT_CONTROLLER = "OnOffSwitch";
    /**
     * 中央空调
     */
    public final static String CENTRAL_AIR_CONDITION = "CentralAC";
    /**
     * 批量化中央空调
     */
    public final static String CENTRAL_AIR_CONDITION_BATCH = "AcGatewayCecntralControl";
    /**
     * 地暖
     */
    public final static String FLOOR_HEATING = "FloorHeating";
    /**
     * 场景
     */
    public final static String SCENE = "Scene";
    /**
     * 光照感应器
     */
    public final static String ILLUMINATION_SENSOR = "IlluminanceS";
    /**
     * 温湿度感应器
     */
    public final static String HUMITURE_SENSOR = "HumitureS";
    /**
     * 风雨感应器
     */
    public final static String WIND_RAIN_SENSOR = "WindRainS";
    /**
     * 门磁感应器
     */
    public final static String CONTACT_SENSOR = "ContactS";
    /**
     * 防区感应器
     */
    public final static String BOUNDARY_SENSOR = "BoundaryS";
    /**
     * 烟感感应器
     */
    public final static String SMOKE_SENSOR = "SmokeS";
    /**
     * 窗帘开合感应器
     */
    public final static String CURTAIN_SENSOR = "CurtainS";
    /**
     * 紧急按钮
     */
    public final static String DANGER_BUTTON = "DangerBtn";
    /**
     * 浸水感应器
     */
    public final static String IMMERSION_SENSOR = "ImmersionS";
    /**
     * 燃气感应器
     */
    public final static String GAS_SENSOR = "GasS";
    /**
     * PM2.5感应器
     */
    public final static String PM_25_SENSOR = "PM25S";
    /**
     * 新风控器
     */
    public final static String NEW_WIND_CONTROLLER = "NewWindController";
    /**
     * 空调
     */
    public final static String AIR_CONDITION = "AirContidion";
    /**
     * 单元空调
     */
    public final static String UNIT_AIR_CONDITION = "UnitAC";
    /**
     * 温控器
     */
    public final static String THERMOSTAT = "Thermostat";
    /**
     * 空气盒
     */
    public final static String AIR_BOX = "AirBox";
    /**
     * 电源
     */
    public final static String POWER_SUPPLY = "Power";
    /**
     * 背景音乐
     */
    public final static String BACKGROUND_MUSIC = "BMusic";
    /**
     * 第三方背景音乐
     */
    public final static String huaErSiBackgroundMusic = "HuaErSiBMusic";
    /**
     * SLR摄像机
     */
    public final static String SLRCamera = "SLRCamera";
    /**
     * 摄像头
     */
    public final static String CAMERA = "CAMERA";
    /**
     * dvd
     */
    public final static String DVD = "DVD";
    /**
     * 电视
     */
    public final static String TELEVISION = "Television";
    /**
     * 猫眼
     */
    public final static String CAT_EYE = "CAT_EYE";

    /**
     * "LiftC", SWITCH_CURTAIN's "SwitchC" and CURTAIN_CONTROLLER's "WindowCoverController" are
     * three separate values, so code that handles curtains by attribute must list every one it
     * means to cover.
     */
    public final static String LIFT_CURTAIN = "LiftC";
    /**
     * 窗
     */
    public final static String WINDOW = "Window";

    /**
     * 窗帘开合
     */
    public final static String SWITCH_CURTAIN = "SwitchC";

    /**
     * 窗帘控制器
     */
    public final static String CURTAIN_CONTROLLER = "WindowCoverController";

    /**
     * 门
     */
    public final static String DOOR = "Door";
    /**
     * 智能门锁
     */
    public final static String DOOR_LOCK = "DoorLock";
    /**
     * 用户自定义设备
     */
    public final static String CUSTOM_DEVICE = "CustomDev";

    /**
     * 新设备类型
     */
    public final static String PROJECTOR = "pj";
    /**
     * Each value in this lower-camel-case group equals its own field name, spelling included
     * (vedio holds "vedio"). Unlike PROJECTOR's "pj" above, the field name here shows the exact
     * string to match.
     */
    public final static String waterHeater = "waterHeater";
    public final static String vedio = "vedio";
    public final static String fan = "fan";
    public final static String switchLight = "switchLight";
    public final static String sweeper = "sweeper";
    public final static String airClean = "airClean";
    public final static String netIPTV = "netIPTV";
    public final static String audio = "audio";

    /**
     * 自研背景音乐
     */
    public static final String XW_BG_MUSIC = "XwBMusic";

    /**
     * Zigbee io口设备
     */
    public final static String zigbeeIO_I = "Zigbee IO_I";
    public final static String zigbeeIO_O = "Zigbee IO_O";

    /**
     * 电视盒子
     */
    public final static String TV_BOX = "TVBox";

}

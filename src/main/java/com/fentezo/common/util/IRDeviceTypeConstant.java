/*
 * Holds category names that IRDeviceBrandUtil compares with BrandType.typeName; each must match
 * the name in the parsed JSON exactly.
 */
package com.fentezo.common.util;

/**
 * Ir 设备类型Name 常量
 */
final public class IRDeviceTypeConstant {
    //空调
    public static final String AIR_CONDITIONER = "空调";
    //电视机
    public static final String TV = "电视机";
    //机顶盒
    public static final String TV_BOX = "机顶盒";
    //网络机顶盒
    public static final String IPTV = "网络机顶盒";
    //投影仪
    public static final String PROJECTOR = "投影仪";
    //遥控灯
    public static final String REMOTE_LAMP = "遥控灯";
    //音响
    public static final String SOUND = "音响";
    //风扇
    public static final String FAN = "风扇";
    //影碟机
    public static final String DVD = "影碟机";
    //空气净化器
    public static final String AIR_CLEANER = "空气净化器";
    //热水器
    public static final String WATER_HEATER = "热水器";
    //扫地机
    public static final String SWEEPER = "扫地机";
    //单反
    public static final String CAMETA ="单反";

    public static final String CUSTOM = "红外学习";
    /**
     * Only the custom category has a named id; getDeviceAttrByIRTypeId uses literals 1 to 13 for
     * the other categories.
     */
    public static final int CUSTOM_ID=14;
}

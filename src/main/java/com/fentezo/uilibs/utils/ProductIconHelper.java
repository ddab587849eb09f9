/*
 * Maps device descriptions to drawable resource ids for product icons, plus a number-to-drawable
 * table for scene icons. Single devices are keyed by an int type, while ZigBee devices are keyed
 * by an exact product-type string that some branches refine with the attribute or model string.
 * Two private helpers do the attribute-based choices: getSecurityIcon returns 0 when it finds no
 * match, and getChildDeviceIcon falls back to the custom-device icon. The class keeps no state, so
 * every method can be called in any order from any thread.
 */
package com.fentezo.uilibs.utils;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.SingleDevice;
import com.fentezo.baselib.utils.CurtainTypeHelper;
import com.fentezo.uilibs.R;

/**
 * 产品图标的帮助类
 */
public class ProductIconHelper {


    /**
     * 获取单个设备的产品图标
     */
    public static int getSingleDeviceIconRes(SingleDevice device) {
        // A null device returns 0, the same "no icon" value that an unlisted type produces.
        if (device == null) return 0;
        return getSingleDeviceIconRes(device.getDeviceType());
    }

    /**
     * 获取单个设备的产品图标
     */
    public static int getSingleDeviceIconRes(int deviceType) {
        int iconRes = 0;
        // Only types 0, 2, 3 and 4 have icons. Any other value, such as 1 or a negative number,
        // leaves iconRes at 0.
        switch (deviceType) {
            case 0://网关
                iconRes = R.drawable.product_icon_gateway;
                break;
            case 4://猫眼
                iconRes = R.drawable.product_icon_cateye;
                break;
            case 2://背景音乐
                iconRes = R.drawable.product_icon_bg_music;
                break;
            case 3://摄像头
                iconRes = R.drawable.product_icon_camera;
                break;
        }
        return iconRes;
    }

    /***
     * 获取zigbee设备的产品图标
     * @param device 设备
     * @return int 产品图标
     */
    public static int getZigBeeDeviceIconRes(Device device) {
        if (device == null) return 0;
        // The three fields are passed on to the string overload, which callers can also use
        // directly without a Device object.
        return getZigBeeDeviceIconRes(device.getProductType(), device.getDeviceAttr(), device.getDeviceModel());
    }

    public static int getZigBeeDeviceIconRes(String productType, String deviceAttr, String deviceModel) {
        int iconRes = 0;
        // This check must come before the switch, because a switch on a null String throws
        // NullPointerException.
        if (productType == null) return 0;
        // Cases match by String.equals, so they are exact and case-sensitive. For example,
        // "thermostat" in lower case reaches the default branch and returns 0.
        switch (productType) {
            case "Temperature Humidity Sensor"://环境监控
            case "Air Box"://空气盒子
                iconRes = R.drawable.product_icon_sensor_humiture;
                break;
            case "Floor heat controller"://地暖控制器
            case "New wind controller"://新风温控器
            case "Thermostat"://温度控制器
                iconRes = R.drawable.product_icon_temperature_controller;
                break;
            case "AC gateway"://空调从机
                iconRes = R.drawable.product_icon_child_air_condition;
                break;
            case "Data Transport"://从机
                // The choice rests entirely on the attribute, so a null or unknown attribute gives
                // the custom child icon rather than 0.
                iconRes = getChildDeviceIcon(deviceAttr);
                break;
            case "Background Music"://背景音乐
            case "Xiangwang Background Music"://湘旺背景音乐
                iconRes = R.drawable.product_icon_bg_music;
                break;
            case "On/Off Switch"://开关
            case "On/Off Light"://开关灯具
            case "Scene Selector"://情景面板
                iconRes = R.drawable.product_icon_panel;
                break;
            case "On/Off Output"://继电器模块
            case "Zigbee IO_I"://io输入模块
            case "Zigbee IO_O"://io输出模块
                iconRes = R.drawable.product_icon_module;
                break;
            case "Mains Power Outlet"://智能插座
                iconRes = R.drawable.product_icon_power_controller;
                break;
            case "IAS Zone"://安防设备-安防传感器
            case "Warning Device"://安防事物
                // Security products return 0 when their attribute is null or not listed in
                // getSecurityIcon.
                iconRes = getSecurityIcon(deviceAttr);
                break;
            case "Window Covering Controller"://窗帘控制器
            case "Remote Controller"://窗帘情景模式收发器
                iconRes = R.drawable.product_icon_remote_control;
                break;
            case "Window Covering Device"://窗帘
                // The icon depends on the model. It is the motor icon when
                // CurtainTypeHelper.canControlProgress returns true for it, and the panel icon
                // otherwise.
                if (CurtainTypeHelper.canControlProgress(deviceModel)) {
                    iconRes = R.drawable.product_icon_motor;
                } else {
                    iconRes = R.drawable.product_icon_panel;
                }
                break;
            case "IR"://红外设备
                //本地红外设备
                if ("IR".equals(deviceAttr)) {
                    iconRes = R.drawable.product_icon_ir;
                } else {
                    iconRes = getChildDeviceIcon(deviceAttr);
                }
                break;
            case "Door Lock":
                iconRes = R.drawable.product_icon_doorlock;
                break;
            case "Air Condition"://空调
                iconRes = R.drawable.product_icon_air_condition;
                break;
            case "Dimmable Light"://调光面板，调光灯
                // An attribute outside these five strings, or null, leaves iconRes at 0.
                if ("DimmableLDriver".equals(deviceAttr) ||
                        "DimmableLCDriver".equals(deviceAttr)) {
                    iconRes = R.drawable.product_icon_adjust_light;
                } else if ("DimmableLC".equals(deviceAttr) ||
                        "DimmableLSwitch".equals(deviceAttr) ||
                        "DimmableL".equals(deviceAttr)) {
                    iconRes = R.drawable.product_icon_panel;
                }
                break;
            case "BwCatEye"://猫眼
                iconRes = R.drawable.product_icon_cateye;
                break;
            case "BwCamera"://摄像头
                iconRes = R.drawable.product_icon_camera;
                break;
             // Product types that are not listed, such as an empty string, return 0.
             default:

                break;
        }

        return iconRes;
    }

    /**
     * 获取安防设备的图标
     */
    private static int getSecurityIcon(String deviceAttr) {
        // A null deviceAttr returns 0 before the switch, since a switch on a null String throws
        // NullPointerException. Unlisted attributes return 0.
        if (deviceAttr == null) return 0;
        switch (deviceAttr) {
            case "DangerBtn"://紧急按钮
                return R.drawable.product_icon_danger_button;
            case "ImmersionS"://水浸传感器
                return R.drawable.product_icon_sensor_immersion;
            case "ContactS"://门磁
                return R.drawable.product_icon_sensor_contact;
            case "CurtainS"://幕帘
                return R.drawable.product_icon_sensor_infrared;
            case "GasS"://燃气传感器
                return R.drawable.product_icon_sensor_gas;
            case "SmokeS"://感烟传感器
                return R.drawable.product_icon_sensor_smoke;
            case "SoundLightA"://声光警报器
            case "SoundA"://声音警报器
            case "LightA"://光警报器
                // All three alarm attributes share one icon.
                return R.drawable.product_icon_sensor_voice_light;
        }
        return 0;
    }

    /**
     * 获取从机的图标
     */
    private static int getChildDeviceIcon(String deviceAttr) {
        int iconRes;
        // Null is handled before the switch, as in getSecurityIcon. Unlike that method, null and
        // unknown attributes fall back to the custom-device icon instead of 0.
        if (deviceAttr == null) return R.drawable.product_icon_child_custom;
        switch (deviceAttr) {
            case "CentralAC"://中央空调
            case "UnitAC"://空调机
                iconRes = R.drawable.product_icon_child_air_condition;
                break;
            case "BMusic"://背景音乐
                iconRes = R.drawable.product_icon_bg_music;
                break;
            case "DVD"://DVD
                iconRes = R.drawable.product_icon_child_dvd;
                break;
            case "pj"://投影仪
                iconRes = R.drawable.product_icon_child_projector;
                break;
            case "Television"://电视机
                iconRes = R.drawable.product_icon_child_tv;
                break;
            case "TVBox"://机顶盒
                iconRes = R.drawable.product_icon_child_tv_box;
                break;
            // The same "Thermostat" string also appears as a product type above, and both give the
            // temperature-controller icon.
            case "Thermostat"://温控器
                iconRes = R.drawable.product_icon_temperature_controller;
                break;
            case "CustomDev"://自定义设备
                iconRes = R.drawable.product_icon_child_custom;
                break;
            case "switchLight"://遥控灯
                iconRes = R.drawable.ic_remote_controlled_lighting;
                break;
            case "netIPTV"://IPTV
                iconRes = R.drawable.ic_iptv;
                break;
            default:
                iconRes = R.drawable.product_icon_child_custom;
        }
        return iconRes;
    }

    /**
     * 获取场景图标
     */
    public static int getSceneIcon(int sceneIcon) {
        // Ids 0 to 11 each have their own drawable. Any other value, including negatives, falls
        // back to scene_icon_10, so 10 also serves as the default.
        switch (sceneIcon) {

            case 0:
                return R.drawable.scene_icon_0;
            case 1:
                return R.drawable.scene_icon_1;
            case 2:
                return R.drawable.scene_icon_2;
            case 3:
                return R.drawable.scene_icon_3;
            case 4:
                return R.drawable.scene_icon_4;
            case 5:
                return R.drawable.scene_icon_5;
            case 6:
                return R.drawable.scene_icon_6;
            case 7:
                return R.drawable.scene_icon_7;
            case 8:
                return R.drawable.scene_icon_8;
            case 9:
                return R.drawable.scene_icon_9;
            case 10:
                return R.drawable.scene_icon_10;
            case 11:
                return R.drawable.scene_icon_11;

            default:
                return  R.drawable.scene_icon_10;
        }
    }

}

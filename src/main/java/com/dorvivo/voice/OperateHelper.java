/*
 * Decides whether a voice command's operation can be applied to a given device, judging only by
 * the device's productType, deviceAttr or deviceModel. isSupportOperation maps each operate string
 * to one capability check, and SpeechHandler calls it to sort commands for several devices into
 * supported and unsupported lists. Every check is static and keeps no state, and each returns
 * false for a null device. Color temperature is the one check keyed on deviceAttr rather than
 * productType, and curtain percentage also depends on the model.
 */
package com.dorvivo.voice;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.utils.CurtainTypeHelper;

/**
 * 操作帮助类，用于判断设备是否支持相关的操作
 */
public class OperateHelper {

    /**
     * Holds no state; every method is static, so callers need no instance.
     */
    public OperateHelper() {

    }


    /**
     * Returns true only when operate matches one of the listed constants and the matching check
     * accepts the device; a null operate or any other string, even one defined in SpeechOperate,
     * gives false. For example "setPercentage" on a "Dimmable Light" reaches canSetPercentage and
     * returns true.
     */
    public static boolean isSupportOperation(Device device, String operate) {
        if (device == null) return false;
        if (operate == null) return false;
        switch (operate) {
            // On and off share one check, as do absolute and incremental color temperature.
            case SpeechOperate.TURN_ON:
            case SpeechOperate.TURN_OFF:
                return canTurnOnOff(device);
            case SpeechOperate.SET_COLOR_TEMP:
            case SpeechOperate.INCREMENT_COLOR_TEMP:
                return canSetColorTemp(device);
            case SpeechOperate.SET_PERCENTAGE:
                return canSetPercentage(device);
            // Relative percentage changes are narrower than absolute ones: a curtain can pass
            // setPercentage but never incrementPercentage.
            case SpeechOperate.INCREMENT_PERCENT:
                return canIncrementPercentage(device);
            case SpeechOperate.SET_FAN_SPEED:
                return canSetFanSpeed(device);
            case SpeechOperate.SET_MODE:
                return canSetMode(device);
        }
        return false;
    }

    /**
     * 是否可以设置模式
     *
     * @param device 设备
     * @return true-可设置，false-不可设置
     */
    public static boolean canSetMode(Device device) {
        if (device == null) return false;
        String productType = device.getProductType();
        switch (productType) {
            case "Thermostat":  //地暖
                return true;
            case "AC gateway": //空调
                return true;
        }
        return false;
    }

    /**
     * 设备是否可以设置风速
     *
     * @param device 设备
     * @return true-可设置，false-不可设置
     */
    public static boolean canSetFanSpeed(Device device) {
        if (device == null) return false;
        String productType = device.getProductType();
        switch (productType) {
            case "Thermostat":  //地暖
                return true;
            case "AC gateway": //空调
                return true;
            case "New wind controller": //新风
                return true;
        }
        return false;
    }

    /**
     * 开关是否可设置
     *
     * @param device 设备
     * @return true 是
     */
    public static boolean canTurnOnOff(Device device) {
        if (device == null) return false;
        String productType = device.getProductType();
        // The cases fall through, so every product type listed down to "AC gateway" reaches the
        // single return true.
        switch (productType) {
            case "On/Off Light":
            case "Dimmable Light":
            case "On/Off Output":
                //zigbeeIO口设备(开关)
            case "Zigbee IO_O":
            case "Mains Power Outlet":
            case "New wind controller":
            case "Floor heat controller":
                //窗帘
            case "Window Covering Device":
                //地暖设备
            case "Thermostat":
                //空调设备
            case "AC gateway":
                return true;
        }
        return false;
    }

    /**
     * 增量百分比是否可设置
     *
     * @param device 设备
     * @return true-是
     */
    public static boolean canIncrementPercentage(Device device) {
        if (device == null) return false;
        return "Dimmable Light".equals(device.getProductType());
    }

    /**
     * 判断百分比是否可设置
     *
     * @param device 设备
     * @return true/false true-能设置,false-不能设置
     */
    public static boolean canSetPercentage(Device device) {
        if (device == null) return false;
        String productType = device.getProductType();
        String deviceModel = device.getDeviceModel();
        switch (productType) {
            case "Dimmable Light":
                return true;
            // A curtain accepts a percentage only when CurtainTypeHelper.canControlProgress
            // accepts its deviceModel; the same product type with another model returns false.
            case "Window Covering Device":
                //窗帘设备控制百分比
                return CurtainTypeHelper.canControlProgress(deviceModel);
        }
        return false;
    }

    /**
     * 判断设备色温是否可调整
     *
     * @param device 设备
     * @return true 是
     */
    public static boolean canSetColorTemp(Device device) {
        if (device == null) return false;
        String deviceAttr = device.getDeviceAttr();
        // Unlike the other checks this one goes by deviceAttr, so a light's productType plays no
        // part in whether color temperature is offered.
        switch (deviceAttr) {
            case "DimmableLC":
            case "DimmableLCDriver":
                return true;
        }
        return false;
    }

    /**
     * 设备设置温度
     *
     * @param device 设备
     * @return true 可以
     */
    public static boolean canSetTemp(Device device) {
        if (device == null) return false;
        String productType = device.getProductType();
        // Accepts the same three product types as canSetFanSpeed: floor heating, air conditioning
        // and fresh-air devices.
        switch (productType) {
            case "Thermostat":
            case "AC gateway":
            case "New wind controller":
                return true;
        }
        return false;
    }
}

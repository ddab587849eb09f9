/*
 * Answers two questions for a device from its product type string: whether it supports multiple
 * status values, and which default control state, if any, it gets. Both methods switch on the
 * product type and narrow some cases by the device attribute; a null product type gives false or
 * null. getDeviceDefaultStatus builds a Gson JsonObject holding "state":"on" for types that get an
 * on/off default, and returns null for the types it lists as having no such default.
 */
package com.fentezo.baselib.functionmodule.smart;

import com.fentezo.baselib.utils.CurtainTypeHelper;
import com.google.gson.JsonObject;

/**
 * 设备是否支持多个状态
 */

public class SmartSupportHelper {

    /**
     * 是否支持多个状态
     */
    public static boolean isMultiStatusSupport(String productType, String deviceAttr) {
        // Switching on a null String throws NullPointerException, so a missing product type is
        // answered as unsupported here first.
        if (productType == null) {
            return false;
        }
        boolean isSupport = false;
        switch (productType) {
            case "Air Box":
                isSupport = true;
                break;
            case "Temperature Humidity Sensor":
                isSupport = true;
                break;
            case "Air Condition":
                isSupport = true;
                break;
            case "Xiangwang Background Music":
                isSupport = true;
                break;
            case "IR":
                // An IR device whose attribute is the string "IR" itself is excluded; any other
                // attribute, null included, gives true.
                isSupport = !"IR".equals(deviceAttr);
                break;
            case "Data Transport":
                isSupport = !"Data Transport".equals(deviceAttr);
                break;
            case "Background Music":
                // Background Music supports multiple states unless its attribute is
                // "HuaErSiBMusic".
                isSupport = !"HuaErSiBMusic".equals(deviceAttr);
                break;
            case "Dimmable Light":
                isSupport = true;
                break;
        }
        // Product types not named in the switch keep the initial false.
        return isSupport;
    }

    /**
     * 获取所有设备默认控制属性
     */
    public static JsonObject getDeviceDefaultStatus(String productType, String deviceAttr, String deviceModel) {
        if (productType == null) {
            return null;
        }
        // Built before the switch but returned only for cases that break out of it; every "return
        // null" case drops it.
        JsonObject jsonObject = new JsonObject();
        switch (productType) {
            case "Window Covering Device":
                // A covering whose model allows progress control gets no on/off default.
                if (CurtainTypeHelper.canControlProgress(deviceModel)) {
                    // Covering with progress control: the caller gets null rather than an on/off
                    // state.
                    return null;
                } else {
                    jsonObject.addProperty("state", "on");
                }
                break;
            case "Door Lock":
                jsonObject.addProperty("state", "on");
                break;
            case "Background Music":
                return null;
            case "Air Box":
                return null;
            case "Air Condition":
                return null;
            case "IAS Zone":
                jsonObject.addProperty("state", "on");
                break;
            case "Temperature Humidity Sensor":
                return null;
            case "AC gateway":
                return null;
            case "New wind controller":
                return null;
            case "Floor heat controller":
                return null;
            case "IR":
                return null;
            case "Data Transport":
                return null;
            case "Xiangwang Background Music":
                return null;
            case "Dimmable Light":
                return null;
            case "Thermostat":
                return null;
            case "Window Lock":
                return null;
            default:
                // Any product type not named above, for example "On/Off Light", gets the on/off
                // default {"state":"on"}.
                jsonObject.addProperty("state", "on");
        }
        return jsonObject;
    }
}

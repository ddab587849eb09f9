/*
 * Builds the JSON control payloads that voice commands send to devices, wrapped in a
 * DeviceStatusInfo that carries the target device ID. Each create method branches on the device's
 * product type string. For thermostats, AC gateways and floor heat controllers it first reads the
 * cached status from DeviceStatusCache, and its "sys_mode" value decides whether the command makes
 * sense. A null return means no command should be sent; in many of those cases the reason reaches
 * the caller's ISpeechParse through notSupport, which calls onFailed. Payloads hold only the
 * fields being changed, not the full cached status.
 */
package com.dorvivo.voice;

import android.text.TextUtils;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class SpeechStatusInfoHelper {

    /**
     * Created on the first getInstance call and shared afterwards; the class has no other fields,
     * so every caller gets the same stateless builder.
     */
    private static SpeechStatusInfoHelper instance;

    private SpeechStatusInfoHelper() {
    }

    public static SpeechStatusInfoHelper getInstance() {
        if (instance == null) {
            instance = new SpeechStatusInfoHelper();
        }
        return instance;
    }

    /**
     * Power-on payload. Thermostats are switched on by setting sys_mode to "cool", but only when
     * the cached mode is "off"; a thermostat in any other mode gets an "already on" failure and
     * null. Wind controllers are switched on at fan_mode "low". Every type other than these and AC
     * gateway gets state "on" with no cache lookup. The AC gateway branch never builds a payload,
     * so it always returns null, and it reports a failure only when no cached status exists.
     */
    public DeviceStatusInfo createOnStatusInfo(Device device, ISpeechParse speechParse) {
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(device.getDeviceId());
        if ("Thermostat".equals(device.getProductType())) {
            DeviceStatusInfo info = DeviceStatusCache.getInstance().getDeviceStatusInfo(device.getDeviceId());
            if (info != null && info.getDeviceStatus() != null) {
                JsonObject object = info.getDeviceStatus();
                if (object != null) {
                    JsonElement element = object.get("sys_mode");
                    // A cached status without "sys_mode" falls through to the final return null
                    // without any onFailed call.
                    if (element != null) {
                        // 设备处于关机状态时才下发开机
                        if ("off".equals(element.getAsString())) {
                            // A fresh object is built instead of editing the cached one, so the
                            // cached JsonObject stays untouched and the payload holds only
                            // sys_mode.
                            object = new JsonObject();
                            object.addProperty("sys_mode", "cool");
                            statusInfo.setDeviceStatus(object);
                            return statusInfo;
                        } else {
                            notSupport(speechParse, "设备已经打开");
                        }
                    }
                }
            } else {
                notSupport(speechParse, "设备当前状态未知，无法进行控制");
            }

        } else if ("AC gateway".equals(device.getProductType())) {
            DeviceStatusInfo info = DeviceStatusCache.getInstance().getDeviceStatusInfo(device.getDeviceId());
            if (info != null && info.getDeviceStatus() != null) {
                JsonObject object = info.getDeviceStatus();
                if (object != null) {
                    JsonElement element = object.get("sys_mode");
                    if (element != null) {
                        // 空调网关的开机命令不在此生成
                        element.getAsString();
                    }
                } else {
                    notSupport(speechParse, "设备当前状态未知，无法进行控制");
                }
            } else {
                notSupport(speechParse, "设备当前状态未知，无法进行控制");
            }

        } else if ("New wind controller".equals(device.getProductType())) {
            JsonObject object = new JsonObject();
            object.addProperty("fan_mode", "low");
            statusInfo.setDeviceStatus(object);
            return statusInfo;
        } else {
            JsonObject object = new JsonObject();
            object.addProperty("state", "on");
            statusInfo.setDeviceStatus(object);
            return statusInfo;
        }
        // Reached by every AC gateway request, by thermostats whose cache lacks sys_mode, and by
        // thermostats that are already on.
        return null;
    }

    /**
     * Power-off payload, the mirror of createOnStatusInfo, except that AC gateways are handled
     * like thermostats here. Both send sys_mode "off" only when the cached mode is something else,
     * and report "already off" otherwise. Wind controllers are stopped with fan_mode "off". All
     * other types get state "off" without consulting the cache.
     */
    public DeviceStatusInfo createOffStatusInfo(Device device, ISpeechParse speechParse) {
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(device.getDeviceId());
        if ("Thermostat".equals(device.getProductType())) {
            DeviceStatusInfo info = DeviceStatusCache.getInstance().getDeviceStatusInfo(device.getDeviceId());
            if (info != null && info.getDeviceStatus() != null) {
                JsonObject object = info.getDeviceStatus();
                if (object != null) {
                    JsonElement element = object.get("sys_mode");
                    if (element != null) {
                        // 设备未关机时才下发关机
                        if (!"off".equals(element.getAsString())) {
                            object = new JsonObject();
                            object.addProperty("sys_mode", "off");
                            statusInfo.setDeviceStatus(object);
                            return statusInfo;
                        } else {
                            notSupport(speechParse, "设备已经关闭");
                        }
                    }
                } else {
                    notSupport(speechParse, "设备当前状态未知，无法进行控制");
                }
            } else {
                notSupport(speechParse, "设备当前状态未知，无法进行控制");
            }

        } else if ("AC gateway".equals(device.getProductType())) {
            DeviceStatusInfo info = DeviceStatusCache.getInstance().getDeviceStatusInfo(device.getDeviceId());
            if (info != null && info.getDeviceStatus() != null) {
                JsonObject object = info.getDeviceStatus();
                if (object != null) {
                    if (object.get("sys_mode") != null) {
                        // 设备未关机时才下发关机
                        if (!"off".equals(object.get("sys_mode").getAsString())) {
                            object = new JsonObject();
                            object.addProperty("sys_mode", "off");
                            statusInfo.setDeviceStatus(object);
                            return statusInfo;
                        } else {
                            notSupport(speechParse, "设备已经关闭");
                        }
                    }
                } else {
                    notSupport(speechParse, "设备当前状态未知，无法进行控制");
                }
            } else {
                notSupport(speechParse, "设备当前状态未知，无法进行控制");
            }
        } else if ("New wind controller".equals(device.getProductType())) {
            JsonObject object = new JsonObject();
            object.addProperty("fan_mode", "off");
            statusInfo.setDeviceStatus(object);
            return statusInfo;
        } else {
            JsonObject object = new JsonObject();
            object.addProperty("state", "off");
            statusInfo.setDeviceStatus(object);
            return statusInfo;
        }
        // Reached when the cached status lacks sys_mode, or after a failure has been reported.
        return null;
    }

    /**
     * Setpoint payload for thermostats, AC gateways and floor heat controllers; any other product
     * type returns null without a failure callback. The requested temperature is multiplied by
     * 100, so 26 becomes 2600. For the first two types the cached sys_mode picks the field: "cool"
     * writes coolpoint, and any other non-off mode, such as "heat" or "fan_only", writes
     * heatpoint. A cached mode of "off" rejects the request and asks the user to switch the named
     * device on first.
     */
    public DeviceStatusInfo createTempStatusInfo(Device device, int temp, ISpeechParse speechParse) {
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(device.getDeviceId());
        if ("Thermostat".equals(device.getProductType())) {
            DeviceStatusInfo info = DeviceStatusCache.getInstance().getDeviceStatusInfo(device.getDeviceId());
            if (info != null && info.getDeviceStatus() != null) {
                JsonObject object = info.getDeviceStatus();
                if (object != null) {
                    JsonElement element = object.get("sys_mode");
                    if (element != null) {
                        // The mode string is kept because it both gates the request and, after the
                        // off check, chooses between coolpoint and heatpoint.
                        String sysMode = element.getAsString();
                        if ("off".equals(sysMode)) {
                            notSupport(speechParse, "请先打开" + device.getDeviceName());
                            return null;
                        }
                        object = new JsonObject();
                        if ("cool".equals(sysMode)) {
                            object.addProperty("coolpoint", temp * 100);
                        } else {
                            object.addProperty("heatpoint", temp * 100);
                        }
                        statusInfo.setDeviceStatus(object);
                        return statusInfo;
                    }
                    // Reached when the cached status has no sys_mode entry, so neither the on/off
                    // state nor the setpoint field can be determined.
                    notSupport(speechParse, "设备当前状态未知，无法进行控制");
                }
            } else {
                notSupport(speechParse, "设备当前状态未知，无法进行控制");
            }
        } else if ("AC gateway".equals(device.getProductType())) {
            DeviceStatusInfo info = DeviceStatusCache.getInstance().getDeviceStatusInfo(device.getDeviceId());
            if (info != null && info.getDeviceStatus() != null) {
                JsonObject object = info.getDeviceStatus();
                if (object != null) {
                    JsonElement element = object.get("sys_mode");
                    if (element != null) {
                        String sysMode = element.getAsString();
                        if ("off".equals(sysMode)) {
                            notSupport(speechParse, "请先打开" + device.getDeviceName());
                            return null;
                        }
                        object = new JsonObject();
                        if ("cool".equals(sysMode)) {
                            object.addProperty("coolpoint", temp * 100);
                        } else {
                            object.addProperty("heatpoint", temp * 100);
                        }
                        statusInfo.setDeviceStatus(object);
                        return statusInfo;
                    }
                    notSupport(speechParse, "设备当前状态未知，无法进行控制");
                }
            } else {
                notSupport(speechParse, "设备当前状态未知，无法进行控制");
            }
        } else if ("Floor heat controller".equals(device.getProductType())) {
            DeviceStatusInfo info = DeviceStatusCache.getInstance().getDeviceStatusInfo(device.getDeviceId());
            if (info != null && info.getDeviceStatus() != null) {
                JsonObject object = info.getDeviceStatus();
                if (object != null) {
                    JsonElement element = object.get("sys_mode");
                    if (element != null) {
                        String sysMode = element.getAsString();
                        if ("off".equals(sysMode)) {
                            notSupport(speechParse, "关机状态不可控制");
                            return null;
                        }
                        object = new JsonObject();
                        // This branch writes heatpoint for every non-off mode; the cached mode
                        // only serves the off check.
                        object.addProperty("heatpoint", temp * 100);
                        statusInfo.setDeviceStatus(object);
                        return statusInfo;
                    }
                    notSupport(speechParse, "设备当前状态未知，无法进行控制");
                }
            } else {
                notSupport(speechParse, "设备当前状态未知，无法进行控制");
            }
        }
        // Also the result for product types that have no setpoint branch above.
        return null;
    }

    /**
     * Mode payload, only for thermostats and AC gateways; other types return null with no
     * callback. The spoken mode is mapped to a sys_mode value: "cool" stays "cool", "wind" becomes
     * "fan_only", "hot" becomes "heat", and anything else reports an invalid command. The off
     * check runs before the mode is validated, so a device that is off reports the off message
     * even for an unknown mode. A cache without sys_mode returns null silently.
     */
    public DeviceStatusInfo createModeStatusInfo(Device device, String mode, ISpeechParse speechParse) {
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(device.getDeviceId());
        if ("Thermostat".equals(device.getProductType()) || "AC gateway".equals(device.getProductType())) {

            DeviceStatusInfo info = DeviceStatusCache.getInstance().getDeviceStatusInfo(device.getDeviceId());
            if (info != null && info.getDeviceStatus() != null) {
                JsonObject object = info.getDeviceStatus();
                if (object != null) {
                    JsonElement element = object.get("sys_mode");
                    if (element != null) {
                        //如果模式已关闭
                        if ("off".equals(element.getAsString())) {
                            notSupport(speechParse, "关机状态不可控制");
                            return null;
                        }
                        object = new JsonObject();
                        if ("cool".equals(mode)) {
                            object.addProperty("sys_mode", "cool");
                        } else if ("wind".equals(mode)) {
                            object.addProperty("sys_mode", "fan_only");
                        } else if ("hot".equals(mode)) {
                            object.addProperty("sys_mode", "heat");
                        } else {
                            notSupport(speechParse, "控制指令错误");
                            return null;
                        }
                        statusInfo.setDeviceStatus(object);
                        return statusInfo;
                    }
                }
            } else {
                notSupport(speechParse, "设备当前状态未知，无法进行控制");
            }
        }
        return null;
    }

    /**
     * Fan speed payload. Spoken levels count down in speed: 1 is high, 2 medium, 3 low, and any
     * other level reports an invalid command. Thermostats and wind controllers use fan_mode with
     * full words, while AC gateways use wind_level with the letters "h", "m" and "l". Thermostats
     * and AC gateways are refused when their cached sys_mode is "off". Other product types return
     * null without a callback.
     */
    public DeviceStatusInfo createFanStatusInfo(Device device, int fanLevel, ISpeechParse speechParse) {
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(device.getDeviceId());
        if ("Thermostat".equals(device.getProductType())) {
            DeviceStatusInfo info = DeviceStatusCache.getInstance().getDeviceStatusInfo(device.getDeviceId());
            if (info != null && info.getDeviceStatus() != null) {
                JsonObject object = info.getDeviceStatus();
                if (object != null) {
                    JsonElement element = object.get("sys_mode");
                    if (element != null) {
                        //如果模式已关闭
                        if ("off".equals(element.getAsString())) {
                            notSupport(speechParse, "关机状态不可控制");
                            return null;
                        }
                        object = new JsonObject();
                        if (fanLevel == 1) {
                            object.addProperty("fan_mode", "high");
                        } else if (fanLevel == 2) {
                            object.addProperty("fan_mode", "medium");
                        } else if (fanLevel == 3) {
                            object.addProperty("fan_mode", "low");
                        } else {
                            notSupport(speechParse, "控制指令错误");
                            return null;
                        }
                        statusInfo.setDeviceStatus(object);
                        return statusInfo;
                    }
                }
            } else {
                notSupport(speechParse, "设备当前状态未知，无法进行控制");
            }
        } else if ("AC gateway".equals(device.getProductType())) {
            DeviceStatusInfo info = DeviceStatusCache.getInstance().getDeviceStatusInfo(device.getDeviceId());
            if (info != null && info.getDeviceStatus() != null) {
                JsonObject object = info.getDeviceStatus();
                if (object != null) {
                    JsonElement element = object.get("sys_mode");
                    if (element != null) {
                        //如果模式已关闭
                        if ("off".equals(element.getAsString())) {
                            notSupport(speechParse, "关机状态不可控制");
                            return null;
                        }
                        object = new JsonObject();
                        if (fanLevel == 1) {
                            // Example: fanLevel 2 on an AC gateway gives {"wind_level":"m"}, where
                            // a thermostat would get {"fan_mode":"medium"}.
                            object.addProperty("wind_level", "h");
                        } else if (fanLevel == 2) {
                            object.addProperty("wind_level", "m");
                        } else if (fanLevel == 3) {
                            object.addProperty("wind_level", "l");
                        } else {
                            notSupport(speechParse, "控制指令错误");
                            return null;
                        }
                        statusInfo.setDeviceStatus(object);
                        return statusInfo;
                    }
                }
            } else {
                notSupport(speechParse, "设备当前状态未知，无法进行控制");
            }
        }else if("New wind controller".equals(device.getProductType())){
            // No cache lookup here, so a wind controller accepts a speed change whatever its
            // current state.
            JsonObject object = new JsonObject();
            if (fanLevel == 1) {
                object.addProperty("fan_mode", "high");
            } else if (fanLevel == 2) {
                object.addProperty("fan_mode", "medium");
            } else if (fanLevel == 3) {
                object.addProperty("fan_mode", "low");
            } else {
                notSupport(speechParse, "控制指令错误");
                return null;
            }
            statusInfo.setDeviceStatus(object);
            return statusInfo;
        }
        return null;
    }

    /**
     * Colour temperature payload. It always includes state "on", so the command also switches the
     * light on. "incrementColorTemperature" sends a relative step, "setColorTemperature" an
     * absolute value. Any other operate sends only the switch-on. The device is not checked against
     * the cache, and speechParse is never called.
     */
    public DeviceStatusInfo createColorTempStatusInfo(Device device,int colorTemp, String operate,ISpeechParse speechParse){
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(device.getDeviceId());
        JsonObject object = new JsonObject();
       object.addProperty("state", "on");
        // colorTemp is passed through as given, with no scaling, unlike the ×100 setpoints in
        // createTempStatusInfo.
        if("incrementColorTemperature".equals(operate)){
            object.addProperty("step_color_temp", colorTemp);
        }else if("setColorTemperature".equals(operate)){
            object.addProperty("color_temp",colorTemp);
        }
        statusInfo.setDeviceStatus(object);
        return statusInfo;
    }

    /**
     * Reports a refusal to the caller. A null speechParse makes the call do nothing, so the
     * builders also work without a listener. A null or empty message is replaced by the generic
     * "device not supported" text.
     */
    private void notSupport(ISpeechParse speechParse, String msg) {
        if (speechParse != null) {
            if (TextUtils.isEmpty(msg)) {
                speechParse.onFailed("设备不支持");
            } else {
                speechParse.onFailed(msg);
            }
        }
    }

}

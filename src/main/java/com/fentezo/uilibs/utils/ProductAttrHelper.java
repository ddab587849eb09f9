/*
 * Maps device product-type strings to the attribute codes a user may assign to that device, and
 * maps attribute codes to localized display names through string resources. A caller can take the
 * list from getProductCanChooseAttrList and pass each entry to getDeviceTypeByAttr to label it.
 * The three-argument form first checks for a window-covering product whose curtain type supports
 * progress control, and labels it as a motor whatever the attribute is. Both lookups match exact,
 * case-sensitive strings. They return an empty list or the unknown label when nothing matches.
 */
package com.fentezo.uilibs.utils;

import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.CurtainTypeHelper;
import com.fentezo.uilibs.R;

import java.util.ArrayList;
import java.util.List;

public class ProductAttrHelper {
    /**
     * Returns a new list on each call. A product type that matches no case gives an empty list.
     */
    public static List<String> getProductCanChooseAttrList(String productType) {
        ArrayList<String> list = new ArrayList<>();
        // Switching on a null String throws NullPointerException, so null is replaced by the empty
        // string, which matches no case.
        if (productType == null) {
            productType = "";
        }
        switch (productType) {
            // Window coverings can be set up as either of the two curtain kinds.
            case "Window Covering Device"://窗帘
                list.add("LiftC");
                list.add("SwitchC");
                break;
            case "Thermostat":
                list.add("CentralAC");//中央空调
                list.add("FloorHeating");//地暖
                break;
            case "Data Transport"://RS232 RS485
                list.add("CentralAC");
                list.add("UnitAC");
                list.add("BMusic");
                list.add("CustomDev");
                break;
            // These four product types share the same choice, light or power.
            case "On/Off Light":
            case "Mains Power Outlet":
            case "Zigbee IO_O":
            case "On/Off Output":
                list.add("Light");
                list.add("Power");
                break;
            // The IR product type offers the longest list, covering air conditioners, a thermostat
            // and media devices, plus the custom-device option.
            case "IR":
                list.add("CentralAC");
                list.add("UnitAC");
                list.add("Thermostat");
                list.add("DVD");
                list.add("pj");
                list.add("Television");
                list.add("TVBox");
                list.add("CustomDev");
                break;
        }
        return list;
    }

    public static String getDeviceTypeByAttr(String attr) {
        // Passes null for product and curtain type, so the motor check never applies. attr must
        // not be null, because the switch below would throw NullPointerException.
        return getDeviceTypeByAttr(null, null, attr);
    }

    public static String getDeviceTypeByAttr(String productType, String curtainType, String attr) {
        // The equals call is made on the literal, so a null productType is handled. When the check
        // passes, the motor label is returned before attr is looked at, so attr may then even be
        // null.
        if ("Window Covering Device".equals(productType) && CurtainTypeHelper.canControlProgress(curtainType)) {
            return CommonUtils.getString(R.string.zigbee_motor);
        }
        // Each code returns its resource string. Matching is exact, so "Light" and "light" differ.
        switch (attr) {
            case "Light"://灯
                return CommonUtils.getString(R.string.onOffLight);
            case "DimmableL":
                return CommonUtils.getString(R.string.adjustableLight);
            case "DimmableLSwitch":
                return CommonUtils.getString(R.string.adjustableLightSwitch);
            case "DimmableLC":
                return CommonUtils.getString(R.string.adjustableLightColor);
            case "DimmableLDriver":
                return CommonUtils.getString(R.string.adjustableLightDriver);
            case "DimmableLCDriver":
                return CommonUtils.getString(R.string.adjustableLighColorDriver);
            case "Thermostat":
                return CommonUtils.getString(R.string.thermostat);
            case "FloorHeating":
                return CommonUtils.getString(R.string.floorHeating);
            case "DVD":
                return CommonUtils.getString(R.string.dvd);

            case "AirBox":
                return CommonUtils.getString(R.string.airBox);

            case "CentralAC":
                return CommonUtils.getString(R.string.centralAirCondition);
            case "UnitAC":
                return CommonUtils.getString(R.string.unitAirCondition);
            case "AirContidion":
                return CommonUtils.getString(R.string.airCondition);
            case "Power":
                return CommonUtils.getString(R.string.powerSupply);
            case "LiftC":
                return CommonUtils.getString(R.string.liftCurtain);
            case "SwitchC":
                return CommonUtils.getString(R.string.switchCurtain);
            case "Scene":
                return CommonUtils.getString(R.string.scene_controller);
            case "BMusic":
                return CommonUtils.getString(R.string.backgroundMusic);
            case "CustomDev"://自定义设备
                return CommonUtils.getString(R.string.customDevice);
            case "Door"://门
                return CommonUtils.getString(R.string.door);
            case "Television"://电视
                return CommonUtils.getString(R.string.television);
            case "TVBox"://电视盒子
                return CommonUtils.getString(R.string.tvbox);
            case "pj"://投影仪
                return CommonUtils.getString(R.string.projector);
            case "DoorLock":
                return CommonUtils.getString(R.string.doorLock);
            case "Window"://窗
                return CommonUtils.getString(R.string.window);
            case "Zigbee IO_I":
                return CommonUtils.getString(R.string.zigbee_io_i);
            case "Zigbee IO_O":
                return CommonUtils.getString(R.string.zigbee_io_o);
            case "CurtainS":
                return CommonUtils.getString(R.string.curtainSensor);
            case "GasS":
                return CommonUtils.getString(R.string.gasSensor);
            case "SmokeS":
                return CommonUtils.getString(R.string.smokeSensor);
            case "ImmersionS":
                return CommonUtils.getString(R.string.immersionSensor);
            case "ContactS":
                return CommonUtils.getString(R.string.contactSensor);
            case "BoundaryS":
                return CommonUtils.getString(R.string.boundarySensor);
            case "DangerBtn":
                return CommonUtils.getString(R.string.dangerButton);
            case "SoundA":
                return CommonUtils.getString(R.string.soundAlarm);
            case "LightA":
                return CommonUtils.getString(R.string.lightAlarm);
            case "SoundLightA":
                return CommonUtils.getString(R.string.soundAndLightAlarm);
            case "PM25S":
                return CommonUtils.getString(R.string.pm25Sensor);
            case "HumitureS":
                return CommonUtils.getString(R.string.humitureSensor);
            case "WindRainS":
                return CommonUtils.getString(R.string.windRainSensor);
            case "IlluminanceS":
                return CommonUtils.getString(R.string.illuminanceSensor);
            case "OnOffSwitch":
                return CommonUtils.getString(R.string.lightController);
            case "NewWindController":
                return CommonUtils.getString(R.string.newWindController);
            // XwBMusic shares its label with BMusic.
            case "XwBMusic":
                return CommonUtils.getString(R.string.backgroundMusic);
            case "WindowCoverController":
                return CommonUtils.getString(R.string.curtainController);
            case "HuaErSiBMusic":
                return CommonUtils.getString(R.string.smart_controller);
            case "netIPTV":
                return CommonUtils.getString(R.string.app_iptv);
            case "switchLight":
                return CommonUtils.getString(R.string.app_remote_lamp);
            case "audio":
                return CommonUtils.getString(R.string.app_sound);
            case "fan":
                return CommonUtils.getString(R.string.app_fan);
            case "vedio":
                return CommonUtils.getString(R.string.app_dvd);
            case "airClean":
                return CommonUtils.getString(R.string.app_air_cleaner);
            case "waterHeater":
                return CommonUtils.getString(R.string.app_water_heater);
            case "sweeper":
                return CommonUtils.getString(R.string.app_sweeper);
            case "SLRCamera":
                return CommonUtils.getString(R.string.app_camera);
            // Any code not listed, including the empty string, gets the unknown label instead of
            // null.
            default:
                return CommonUtils.getString(R.string.unknown);
        }
    }


}

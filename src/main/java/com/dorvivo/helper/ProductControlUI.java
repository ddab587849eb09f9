/*
 * Maps a device to the activity class that controls it, choosing first by product type and then by
 * attribute or by the main model string from DeviceModelUtils; light, IR and data-transport
 * attributes are resolved in separate helpers. A null result means no control screen is chosen:
 * unlisted product types, plain switch outputs, window coverings and unmatched attributes or
 * models all end there. findIRMatchtingCls is independent of the device lookup and maps an IR
 * attribute to one of the Matching activities.
 */
package com.dorvivo.helper;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.utils.DeviceModelUtils;
import com.dorvivo.product.acgateway.control.ACBatchControlActivity;
import com.dorvivo.product.acgateway.control.ACExtControlActivityNew;
import com.dorvivo.product.adjust_light.AdjustLightColorControlActivity;
import com.dorvivo.product.adjust_light.AdjustLightControlActivity;
import com.dorvivo.product.airbox.AirBoxDisplayActivity;
import com.dorvivo.product.airbox.AirBoxSE313DisplayActivity;
import com.dorvivo.product.camera.control.CameraPlayActivity;
import com.dorvivo.product.cateye.control.CatEyeHomeActivity;
import com.dorvivo.product.datatransport.control.DTAirConditionControlActivity;
import com.dorvivo.product.datatransport.control.DTCustomControlActivity;
import com.dorvivo.product.datatransport.control.DTMusicControlActivity;
import com.dorvivo.product.floorheating.FloorHeatingActivity;
import com.dorvivo.product.freshair.FreshAir332Activity;
import com.dorvivo.product.freshair.FreshAirActivity;
import com.dorvivo.product.huaers.HuaersMusicActivity;
import com.dorvivo.product.ir.control.IRAirConditionControlActivity;
import com.dorvivo.product.ir.control.IRCustomControlActivity;
import com.dorvivo.product.ir.control.IRDVDControlActivity;
import com.dorvivo.product.ir.control.IRProjectorControlActivity;
import com.dorvivo.product.ir.control.IRTelevisionControlActivity;
import com.dorvivo.product.ir.control.IRWarmerControlActivity;
import com.dorvivo.product.ir_fenghui.MatchingAirConditionerActivity;
import com.dorvivo.product.ir_fenghui.MatchingDVDActivity;
import com.dorvivo.product.ir_fenghui.MatchingIPTVIRDeviceActivity;
import com.dorvivo.product.ir_fenghui.MatchingOtherIRDeviceActivity;
import com.dorvivo.product.ir_fenghui.MatchingProjectorIRDeviceActivity;
import com.dorvivo.product.ir_fenghui.MatchingRemoteControlLampIRDeviceActivity;
import com.dorvivo.product.ir_fenghui.MatchingTVActivity;
import com.dorvivo.product.ir_fenghui.MatchingTVBoxActivity;
import com.dorvivo.product.temhum.TempHumDisplayActivity;
import com.dorvivo.product.thermostat.control.ThermostatACActivityNew;
import com.dorvivo.product.thermostat.control.ThermostatFLActivity;
import com.dorvivo.product.thermostat.control.ThermostatHV351ActivityNew;
import com.dorvivo.product.thermostat.control.ThermostatHV353ActivityNew;
import com.dorvivo.product.trinity_panel.ui.TrinityPanelMainActivity;
import com.dorvivo.product.xwmusic.XwMusicHomeActivity;
import com.dorvivo.product.zigbeeMusic.ZigBeeMusicActivity;

public class ProductControlUI {

    /**
     * Returns null both for product types outside the switch and for listed types that match no
     * model or attribute, so callers must handle a null class.
     */
    static Class<?> findControlCls(Device device) {
        Class<?> toCls = null;
        String prodType = device.getProductType();

        String devAttr = device.getDeviceAttr();
        // Checked before the switch because switching on a null String throws
        // NullPointerException; devAttr may still be null, and every branch that uses it tolerates
        // null.
        if (prodType == null) return null;
        switch (prodType) {
            case "Dimmable Light":
                toCls = findLightControlCls(devAttr);
                break;
            case "AC gateway": {
                // Both the outer id and the gateway id must differ from -1 to open the single-unit
                // screen. For example, ids 3 and 1 give ACExtControlActivityNew, while either id
                // being -1 gives ACBatchControlActivity.
                if(device.getAcGWOutId() != -1 && device.getAcGwId() != -1)
                    toCls = ACExtControlActivityNew.class;
                else
                    toCls = ACBatchControlActivity.class;
                break;
            }
            case "New wind controller": {
                // The main model is looked up again in each else-if; HV359 opens the trinity panel
                // here, and also under the floor heating and thermostat types.
                if ("HV332".equals(DeviceModelUtils.getDeviceMainModel(device))) {
                    toCls = FreshAir332Activity.class;
                }else if ("HV355".equals(DeviceModelUtils.getDeviceMainModel(device))) {
                    toCls = FreshAirActivity.class;
                }else if("HV359".equals(DeviceModelUtils.getDeviceMainModel(device))) {
                    toCls = TrinityPanelMainActivity.class;
                }
                // unmatched models fall through to the floor heating checks
                if (toCls != null) break;
            }
            // Reached directly or by falling through from an unmatched fresh-air model. Any model
            // other than HV354 or HV359 gets no control screen, so the method returns null.
            case "Floor heat controller": {
                // Example: a fresh-air device of model HV354 falls through and opens
                // FloorHeatingActivity, while one of model HV359 never reaches this case because
                // it breaks above.
                if ("HV354".equals(DeviceModelUtils.getDeviceMainModel(device))) {
                    toCls = FloorHeatingActivity.class;
                }else if("HV359".equals(DeviceModelUtils.getDeviceMainModel(device))) {
                    toCls = TrinityPanelMainActivity.class;
                }else {
                    toCls = null;
                }
                break;
            }
            case "BwCatEye":
                toCls = CatEyeHomeActivity.class;
                break;
            case "BwCamera":
                toCls = CameraPlayActivity.class;
                break;
            // These four types break with toCls still null, so the method returns null for them
            // and chooses no control screen.
            case "On/Off Light":
            case "Mains Power Outlet":
            case "Zigbee IO_O":
            case "On/Off Output":
                break;

            case "Window Covering Device":
                break;
            case "Thermostat": {
                if ("HV351".equals(DeviceModelUtils.getDeviceMainModel(device))) {
                    toCls = ThermostatHV351ActivityNew.class;
                }else if ("HV353".equals(DeviceModelUtils.getDeviceMainModel(device))) {
                    toCls = ThermostatHV353ActivityNew.class;
                }else if("HV359".equals(DeviceModelUtils.getDeviceMainModel(device))) {
                    toCls = TrinityPanelMainActivity.class;
                }else if (!"CentralAC".equals(devAttr) && !"UnitAC".equals(devAttr)) {
                    if ("FloorHeating".equals(devAttr)) {
                        toCls = ThermostatFLActivity.class;
                    } else {
                        toCls = ThermostatACActivityNew.class;
                    }
                }else {
                    toCls = ThermostatACActivityNew.class;
                }
                break;
            }
            case "Air Condition": {
                // Chosen for any attribute, so this type shares the IR air conditioner screen with
                // IR devices whose attribute is CentralAC or UnitAC.
                toCls = IRAirConditionControlActivity.class;
                break;
            }
            case "IR":
                toCls = findIRControlCls(devAttr);
                break;
            case "Data Transport":
                toCls = findDTControlCls(devAttr);
                break;
            case "Air Box":
                // Only SE313 gets its own display; every other main model, including an
                // unrecognized one, uses the generic air box display.
                if ("SE313".equals(DeviceModelUtils.getDeviceMainModel(device))) {
                    toCls = AirBoxSE313DisplayActivity.class;
                } else {
                    toCls = AirBoxDisplayActivity.class;
                }
                break;
            case "Temperature Humidity Sensor":
                toCls = TempHumDisplayActivity.class;
                break;
            case "Xiangwang Background Music":
                toCls = XwMusicHomeActivity.class;
                break;
            case "Background Music":
                // Only the HuaErSiBMusic attribute selects the Huaers screen; any other attribute,
                // or null, gets ZigBeeMusicActivity.
                if("HuaErSiBMusic".equals(devAttr)) {
                    toCls = HuaersMusicActivity.class;
                }else {
                    toCls = ZigBeeMusicActivity.class;
                }
                break;
        }
        return toCls;
    }

    /**
     * DimmableL maps to the brightness screen, and DimmableLC or DimmableLCDriver map to the color
     * screen. Any other attribute, including DimmableLDriver and null, returns null, so such
     * lights get no control screen here.
     */
    private static Class<?> findLightControlCls(String devAttr) {
        Class<?> toCls = null;
        if ("DimmableL".equals(devAttr)) {
            toCls = AdjustLightControlActivity.class;
        } else if ("DimmableLCDriver".equals(devAttr) ||
                "DimmableLC".equals(devAttr)) {
            toCls = AdjustLightColorControlActivity.class;
        }
        return toCls;
    }


    /**
     * Unknown and null attributes return null.
     */
    private static Class<?> findDTControlCls(String devAttr) {
        if (devAttr == null) return null;
        switch (devAttr) {
            case "CentralAC":
            case "UnitAC":
                return DTAirConditionControlActivity.class;
            case "BMusic":
                return DTMusicControlActivity.class;
            case "CustomDev":
                return DTCustomControlActivity.class;
        }
        return null;
    }

    /**
     * TVBox shares the television screen. Unknown and null attributes return null.
     */
    private static Class<?> findIRControlCls(String devAttr) {
        if (devAttr == null) return null;
        switch (devAttr) {
            case "CentralAC":
            case "UnitAC":
                return IRAirConditionControlActivity.class;
            case "Television":
            case "TVBox":
                return IRTelevisionControlActivity.class;
            case "DVD":
                return IRDVDControlActivity.class;
            case "Thermostat":
                return IRWarmerControlActivity.class;
            case "pj":
                return IRProjectorControlActivity.class;
            case "CustomDev":
                return IRCustomControlActivity.class;
        }
        return null;
    }

    /**
     * devAttr must be non-null, because a switch on a null String throws NullPointerException.
     */
    public static Class<?> findIRMatchtingCls(String devAttr) {
        // Six appliance attributes share the generic matching screen; unlisted values, including
        // CentralAC, return null.
        switch (devAttr) {
            case "UnitAC":
                return MatchingAirConditionerActivity.class;
            case "Television":
                return MatchingTVActivity.class;
            case "TVBox":
                return MatchingTVBoxActivity.class;
            case "netIPTV":
                return MatchingIPTVIRDeviceActivity.class;
            case "pj":
                return MatchingProjectorIRDeviceActivity.class;
            case "switchLight":
                return MatchingRemoteControlLampIRDeviceActivity.class;
            case "vedio":
                return MatchingDVDActivity.class;
            case "fan":
            case "airClean":
            case "audio":
            case "waterHeater":
            case "sweeper":
            case "SLRCamera":
                return MatchingOtherIRDeviceActivity.class;
        }
        return null;
    }
}

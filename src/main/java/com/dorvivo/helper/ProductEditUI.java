/*
 * Maps a device to the activity class used to edit it, choosing by product type and then by
 * attribute, model string or numeric type id. findEditCls falls back to BaseDeviceEditActivity for
 * unlisted types, while its IR and data-transport helpers return null for unknown attributes.
 * findBindEditClass picks the bind list screen for switches and curtain controllers, and
 * findIRControlActivityCls maps a type id to an IR code library control screen or to an editor.
 */
package com.dorvivo.helper;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.utils.CurtainTypeHelper;
import com.fentezo.baselib.utils.DeviceModelUtils;
import com.dorvivo.modulesmart.ircodelib.ui.control.IRCodeLib_AirConditionerControlActivity;
import com.dorvivo.modulesmart.ircodelib.ui.control.IRCodeLib_IPTVControlActivity;
import com.dorvivo.modulesmart.ircodelib.ui.control.IRCodeLib_ProjectorControlActivity;
import com.dorvivo.modulesmart.ircodelib.ui.control.IRCodeLib_RemoteLampControlActivity;
import com.dorvivo.modulesmart.ircodelib.ui.control.IRCodeLib_TvBoxControlActivity;
import com.dorvivo.modulesmart.ircodelib.ui.control.IRCodeLib_TvControlActivity;
import com.dorvivo.product.acgateway.edit.ACGWManageActivity;
import com.dorvivo.product.adjust_light.AdjustLightDriverEditActivity;
import com.dorvivo.product.adjust_light.AdjustLightEditActivity;
import com.dorvivo.product.airController.AirControllerEditActivity;
import com.dorvivo.product.common.BaseDeviceEditActivity;
import com.dorvivo.product.common.DeviceEditMulAttrActivity;
import com.dorvivo.product.common.DeviceEditMulChildActivity;
import com.dorvivo.product.common.DeviceEditWithBindActivity;
import com.dorvivo.product.datatransport.edit.aircondition.DTAirConditionEditActivity;
import com.dorvivo.product.datatransport.edit.custom.DTCustomEditActivity;
import com.dorvivo.product.datatransport.edit.music.DTMusicEditActivity;
import com.dorvivo.product.doorlock.edit.DoorLockEditActivity;
import com.dorvivo.product.ir.edit.aircondition.IRAirConditionEditActivity;
import com.dorvivo.product.ir.edit.custom.IRCustomEditActivity;
import com.dorvivo.product.ir.edit.dvd.IRDvdEditActivity;
import com.dorvivo.product.ir.edit.projector.IRProjectorEditActivity;
import com.dorvivo.product.ir.edit.television.IRTelevisionEditActivity;
import com.dorvivo.product.ir.edit.warmer.IRWarmerEditActivity;
import com.dorvivo.product.ir_fenghui.IRDeviceMainActivity;
import com.dorvivo.product.smart_panel.SmartPanelEditActivity;
import com.dorvivo.product.thermostat.edit.ThermostatEditActivity;
import com.dorvivo.product.trinity_panel.ui.TrinityPanelEditActivity;
import com.dorvivo.product.windowcover.MotorEditActivity;
import com.dorvivo.product.windowcovercontroller.CurtainListActivity;
import com.dorvivo.product.windowcovercontroller.LightListActivity;

class ProductEditUI {

    /**
     * The device's product type must be non-null, because a String switch on null throws
     * NullPointerException; a null device itself returns null.
     */
    static Class findEditCls(Device device) {
        if (device == null) return null;
        Class toCls = null;

        String prodType = device.getProductType();
        String devAttr = device.getDeviceAttr();
        String deviceModel = device.getDeviceModel();
        switch (prodType) {
            case "Dimmable Light":
                toCls = findLightEditCls(device.getDeviceAttr());
                break;
            case "AC gateway": {
                toCls = ACGWManageActivity.class;
                break;
            }
            case "smart panel": {
                toCls = SmartPanelEditActivity.class;
                break;
            }
            case "On/Off Light":
                toCls = DeviceEditMulAttrActivity.class;
                break;
            case "On/Off Output":
            case "Window Covering Device":
            case "Zigbee IO_O":
            case "Mains Power Outlet": {
                // Among these four types the model alone decides: a model for which
                // CurtainTypeHelper allows progress control opens the motor editor, and any other
                // opens the multi-attribute editor.
                if (CurtainTypeHelper.canControlProgress(deviceModel)) {
                    toCls = MotorEditActivity.class;
                } else {
                    toCls = DeviceEditMulAttrActivity.class;
                }
                break;
            }
            case "Thermostat":
                // HV351 and HV353 get the generic editor and HV359 the trinity panel editor; every
                // other main model, including an unknown one, gets ThermostatEditActivity.
                if ("HV351".equals(DeviceModelUtils.getDeviceMainModel(deviceModel)) ||
                        "HV353".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))) {
                    toCls = BaseDeviceEditActivity.class;
                }else if("HV359".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))) {
                    toCls = TrinityPanelEditActivity.class;
                }else {
                    toCls = ThermostatEditActivity.class;
                }
                break;
            case "Air Condition":
                toCls = AirControllerEditActivity.class;
                break;
            case "Window Covering Controller":
            // Both types use the editor with binding, and findBindEditClass maps the same two
            // types to their list screens.
            case "On/Off Switch":
                toCls = DeviceEditWithBindActivity.class;
                break;
            case "IR": {
                // Any model string containing a hyphen opens IRDeviceMainActivity regardless of
                // attribute. A null or hyphen-free model goes to the attribute lookup, which can
                // return null.
                if (device.getDeviceModel() != null && device.getDeviceModel().contains("-")) {
                    toCls = IRDeviceMainActivity.class;
                    break;
                } else {
                    toCls = findIREditCls(devAttr);
                }
                break;
            }
            case "Data Transport":
                // Unlike the default branch, an unknown data-transport attribute yields null
                // rather than the generic editor.
                toCls = findDTEditCls(devAttr);
                break;
            case "Door Lock":
                toCls = DoorLockEditActivity.class;
                break;
            default:
                // Every product type not listed, such as Air Box or Background Music, falls back
                // to the generic editor. findEditCls therefore returns null only for a null device
                // or from the IR and data-transport lookups.
                toCls = BaseDeviceEditActivity.class;
        }
        return toCls;
    }

    private static Class findLightEditCls(String devAttr) {
        Class toCls = null;
        // Never returns null: driver variants get the driver editor, and any other attribute,
        // including null, gets the multi-attribute editor. DimmableLC shares the plain light
        // editor with DimmableL here, although the control lookup sends it to the color screen.
        if ("DimmableL".equals(devAttr) || "DimmableLC".equals(devAttr)) {
            toCls = AdjustLightEditActivity.class;
        } else if ("DimmableLCDriver".equals(devAttr) || "DimmableLDriver".equals(devAttr)) {
            toCls = AdjustLightDriverEditActivity.class;
        } else {
            toCls = DeviceEditMulAttrActivity.class;
        }

        return toCls;
    }


    /**
     * The parent attribute "Data Transport" opens the child list. Unknown and null attributes
     * return null.
     */
    private static Class findDTEditCls(String devAttr) {
        if (devAttr == null) return null;
        switch (devAttr) {
            case "Data Transport":
                return DeviceEditMulChildActivity.class;
            case "CentralAC":
            case "UnitAC":
                return DTAirConditionEditActivity.class;
            case "BMusic":
                return DTMusicEditActivity.class;
            case "CustomDev":
                return DTCustomEditActivity.class;
        }
        return null;
    }

    /**
     * The parent attribute "IR" opens the child list. Unknown and null attributes return null.
     */
    private static Class findIREditCls(String devAttr) {
        if (devAttr == null) return null;
        switch (devAttr) {
            case "IR":
                return DeviceEditMulChildActivity.class;
            case "CentralAC":
            case "UnitAC":
                return IRAirConditionEditActivity.class;
            case "Thermostat":
                return IRWarmerEditActivity.class;
            case "DVD":
                return IRDvdEditActivity.class;
            case "Television":
            case "TVBox":
                return IRTelevisionEditActivity.class;
            case "pj":
                return IRProjectorEditActivity.class;
            case "CustomDev":
                return IRCustomEditActivity.class;
        }
        return null;
    }

    /**
     * Returns the bind list screen for switches and curtain controllers only; any other type, a
     * null device or a null product type gives null.
     */
    static Class findBindEditClass(Device device) {
        if (device == null) return null;
        String productType = device.getProductType();
        if (productType == null) return null;
        Class<?> toCls;
        switch (productType) {
            case "On/Off Switch":
                toCls = LightListActivity.class;
                break;
            case "Window Covering Controller":
                toCls = CurtainListActivity.class;
                break;
            default:
                toCls = null;
                break;
        }
        return toCls;
    }

    static Class findIRControlActivityCls(Device device) {
        if (device == null) return null;
        // Type ids 1 to 6 each map to one IR code library control screen, and 14 defers to the
        // attribute-based IR editor lookup; for example, attribute IR gives
        // DeviceEditMulChildActivity. Any other id returns IRCustomEditActivity only for the
        // CustomDev attribute, and null otherwise.
        int type = device.getDeviceTypeId();
        switch (type) {
            case 1:
                return IRCodeLib_AirConditionerControlActivity.class;
            case 2:
                return IRCodeLib_TvControlActivity.class;
            case 3:
                return IRCodeLib_TvBoxControlActivity.class;
            case 4:
                return IRCodeLib_IPTVControlActivity.class;
            case 5:
                return IRCodeLib_ProjectorControlActivity.class;
            case 6:
                return IRCodeLib_RemoteLampControlActivity.class;
            case 14:
                return findIREditCls(device.getDeviceAttr());
            default:
                if ("CustomDev".equals(device.getDeviceAttr())) return IRCustomEditActivity.class;
                return null;
        }
    }
}

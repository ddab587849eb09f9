/*
 * Chooses which screen opens to edit a device's state in a linkage. The choice is made mainly by
 * the device type string, and the subtype, model and IR type id narrow it. One method picks the
 * screen for a linkage condition and another picks it for a linkage result. The IR branch of the
 * result lookup hands off to findIRCodeLibCls. Each method returns an Activity class for the
 * caller to launch, or null when no screen fits, and all three are static with no shared state.
 */
package com.dorvivo.modulesmart.linkage.utils;

import android.text.TextUtils;

import com.fentezo.baselib.utils.CurtainTypeHelper;
import com.fentezo.baselib.utils.DeviceModelUtils;
import com.dorvivo.modulesmart.common.statusedit.ACExtCmdActivity;
import com.dorvivo.modulesmart.common.statusedit.AdjustLightCmdActivity;
import com.dorvivo.modulesmart.common.statusedit.AdjustLightColorCmdActivity;
import com.dorvivo.modulesmart.common.statusedit.BgMusicCmdSelectActivity;
import com.dorvivo.modulesmart.common.statusedit.CurtainMT104CmdActivity;
import com.dorvivo.modulesmart.common.statusedit.DTCmdSelectActivity;
import com.dorvivo.modulesmart.common.statusedit.FHControlCmdActivity;
import com.dorvivo.modulesmart.common.statusedit.FreshAir332CmdActivity;
import com.dorvivo.modulesmart.common.statusedit.FreshAirCmdActivity;
import com.dorvivo.modulesmart.common.statusedit.HuaersMusicCmdActivity;
import com.dorvivo.modulesmart.common.statusedit.IRCmdSelectActivity;
import com.dorvivo.modulesmart.common.statusedit.ThermostatACCmdActivity;
import com.dorvivo.modulesmart.common.statusedit.ThermostatFloorHeatCmdActivity;
import com.dorvivo.modulesmart.common.statusedit.ThermostatHV351CmdActivity;
import com.dorvivo.modulesmart.common.statusedit.ThermostatHV353CmdActivity;
import com.dorvivo.modulesmart.ircodelib.ui.set_condition.IRCodeLib_SetAirConditionerActivity;
import com.dorvivo.modulesmart.ircodelib.ui.set_condition.IRCodeLib_SetIPTVActivity;
import com.dorvivo.modulesmart.ircodelib.ui.set_condition.IRCodeLib_SetProjectorActivity;
import com.dorvivo.modulesmart.ircodelib.ui.set_condition.IRCodeLib_SetRemoteLampActivity;
import com.dorvivo.modulesmart.ircodelib.ui.set_condition.IRCodeLib_SetTvActivity;
import com.dorvivo.modulesmart.ircodelib.ui.set_condition.IRCodeLib_SetTvBoxActivity;
import com.dorvivo.modulesmart.linkage.ui.conditionedit.AirBoxConditionChooseActivity;
import com.dorvivo.modulesmart.linkage.ui.conditionedit.AirBoxConditionSE313ChooseActivity;
import com.dorvivo.modulesmart.linkage.ui.conditionedit.TempHumConditionChooseActivity;
import com.dorvivo.modulesmart.linkage.ui.conditionedit.TempValChooseActivity;
import com.dorvivo.modulesmart.linkage.ui.conditionedit.TempValCurChooseActivity;

public class DeviceCmdStatusUIHelper {

    /**
     * for condition
     */
    public static Class getConditionStatusSettingActivity(String dmDevType, String dmSubType, String dmModel) {
        // A null type means no screen. It also avoids a switch on a null String, which throws
        // NullPointerException.
        if (dmDevType == null)
            return null;
        switch (dmDevType) {
            case "AC gateway":
                // Under an AC gateway, only the CentralAC subtype gets a condition screen, and
                // every other subtype returns null.
                if("CentralAC".equals(dmSubType)){
                    return TempValCurChooseActivity.class;
                }
                return null;
            case "Floor heat controller":
            case "New wind controller":
            case "Thermostat":
                return TempValChooseActivity.class;
            case "Air Box":
                // This test uses the main model that DeviceModelUtils derives from dmModel, not
                // the raw model string.
                if("SE313".equals(DeviceModelUtils.getDeviceMainModel(dmModel))){
                    return AirBoxConditionSE313ChooseActivity.class;
                }
                return AirBoxConditionChooseActivity.class;
            case "Temperature Humidity Sensor":
                return TempHumConditionChooseActivity.class;
        }
        // A device type not listed above, such as Dimmable Light, has no condition screen.
        return null;
    }

    /**
     * for result
     */
    public static Class getResultStatusSettingActivity(String dmDevType, String dmSubType, String dmModel, String irTypeId) {
        if (dmDevType == null)
            return null;
        switch (dmDevType) {
            case "New wind controller":
                // HV332 main models get their own fresh-air screen, and any other main model gets
                // the general one.
                if("HV332".equals(DeviceModelUtils.getDeviceMainModel(dmModel))){
                    return FreshAir332CmdActivity.class;
                }
                return FreshAirCmdActivity.class;
            case "Floor heat controller":
                return FHControlCmdActivity.class;
            case "Dimmable Light":
                // Only these four subtypes are recognised, so any other subtype, or null, yields
                // null.
                if("DimmableL".equals(dmSubType) || "DimmableLDriver".equals(dmSubType)){
                    return AdjustLightCmdActivity.class;
                }else if("DimmableLC".equals(dmSubType) || "DimmableLCDriver".equals(dmSubType)){
                    return AdjustLightColorCmdActivity.class;
                }else{
                    return null;
                }
            case "Thermostat":
                // Model checks run before subtype checks. So an HV351 that reports subtype
                // CentralAC still opens ThermostatHV351CmdActivity, and a thermostat that matches
                // neither a model nor a subtype gets null.
                if("HV353".equals(DeviceModelUtils.getDeviceMainModel(dmModel)) || "HV359".equals(DeviceModelUtils.getDeviceMainModel(dmModel))){
                    return ThermostatHV353CmdActivity.class;
                }else if("HV351".equals(DeviceModelUtils.getDeviceMainModel(dmModel))){
                    return ThermostatHV351CmdActivity.class;
                }else if("CentralAC".equals(dmSubType)){
                    return ThermostatACCmdActivity.class;
                }else if("FloorHeating".equals(dmSubType)){
                    return ThermostatFloorHeatCmdActivity.class;
                }else{
                    return null;
                }
            case "Window Covering Device":
                // Only curtains whose model CurtainTypeHelper reports as progress-controllable get
                // a screen.
                if(CurtainTypeHelper.canControlProgress(dmModel)){
                    return CurtainMT104CmdActivity.class;
                }
                return null;
            case "IR":
                // A non-empty model that contains a hyphen routes to the code-library screens by
                // subtype, so subtype TVBox gives IRCodeLib_SetTvBoxActivity. That lookup returns
                // null for an unlisted subtype and does not fall back to IRCmdSelectActivity. A
                // null, empty or hyphen-free model opens IRCmdSelectActivity.
                if(!TextUtils.isEmpty(dmModel)){
                   if(dmModel.contains("-")){
                       return findIRCodeLibCls(dmSubType);
                   }
                }
                return IRCmdSelectActivity.class;
            case "AC gateway":
                return ACExtCmdActivity.class;
            case "Data Transport":
                return DTCmdSelectActivity.class;
            case "Xiangwang Background Music":
                return BgMusicCmdSelectActivity.class;
            case "Background Music":
                // Only the HuaErSiBMusic subtype gets a different screen, and any other subtype
                // shares the screen used by the other background-music type.
                if("HuaErSiBMusic".equals(dmSubType)){
                    return HuaersMusicCmdActivity.class;
                }
                return BgMusicCmdSelectActivity.class;
            case "Air Condition":
                // Only the literal text "null" gives null. A null or empty irTypeId, or any
                // other value, opens IRCmdSelectActivity.
                if(irTypeId == null || "".equals(irTypeId)){
                    return IRCmdSelectActivity.class;
                }else{
                    if("null".equals(irTypeId)){
                        return null;
                    }
                }
                return IRCmdSelectActivity.class;
        }

        // Reached only when dmDevType matches none of the cases, since every case returns.
        return null;
    }

    /**
     * Maps an IR subtype to its code-library setting screen, or returns null for a subtype not
     * listed. CustomDev maps to the generic IR command screen instead. dmSubType must not be null,
     * because a switch on a null String throws NullPointerException.
     */
    public static Class<?> findIRCodeLibCls(String dmSubType) {
        switch (dmSubType){
            case "UnitAC":
                //空调
                return IRCodeLib_SetAirConditionerActivity.class;
            case "pj":
                //投影仪
                return IRCodeLib_SetProjectorActivity.class;
            case "switchLight":
                //遥控灯
                return IRCodeLib_SetRemoteLampActivity.class;
            case "Television":
                //电视
                return IRCodeLib_SetTvActivity.class;
            case "TVBox":
                //机顶盒
                return IRCodeLib_SetTvBoxActivity.class;
            case "netIPTV":
                //电视（网络）
                return IRCodeLib_SetIPTVActivity.class;
            case "CustomDev":
                //自定义红外
                return IRCmdSelectActivity.class;
        }
        return null;
    }
}

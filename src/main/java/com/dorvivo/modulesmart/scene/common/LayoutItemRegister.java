/*
 * Maps device, scene and zone kinds to list view types, and maps each view type to a shared
 * LayoutBinder. An adapter first asks getDeviceViewType, getSceneViewType or getZoneViewType for
 * an int, then passes that int to getLayoutBinder to get the layout id and binding logic. The
 * private constructor creates the binders once, and every row of a given type reuses the same
 * binder.
 */
package com.dorvivo.modulesmart.scene.common;

import android.util.SparseArray;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.utils.CurtainTypeHelper;
import com.fentezo.baselib.utils.DeviceModelUtils;
import com.dorvivo.modulesmart.R;

public class LayoutItemRegister {

    /**
     * These view type ids are both the SparseArray keys and the binders' own view types, so they
     * must stay distinct; zone uses 100 rather than continuing the 2 to 12 run.
     */
    private static final int LAYOUT_ZONE = 100;
    private static final int LAYOUT_SCENE = 2;
    private static final int LAYOUT_SWITCH = 3;
    private static final int LAYOUT_TEXT = 4;
    private static final int LAYOUT_TEXT_THERMOSTAT_AC = 5;
    private static final int LAYOUT_TEXT_THERMOSTAT_FL = 6;
    private static final int LAYOUT_TEXT_THERMOSTAT_HV351 = 7;
    private static final int LAYOUT_TEXT_MT104 = 8;
    private static final int LAYOUT_TEXT_FH_CONTROLLER = 9;
    private static final int LAYOUT_TEXT_FRESH_AIR = 10;
    private static final int LAYOUT_TEXT_AC_EXT = 11;
    private static final int LAYOUT_TEXT_ADJUST_LIGHT = 12;

    /**
     * Created lazily; getInstance is synchronized, so concurrent first calls build only one
     * instance.
     */
    private static LayoutItemRegister sItemRegister;

    private SparseArray<LayoutBinder> map;

    private LayoutItemRegister() {
        registerLayoutBinder();
    }
    public synchronized static LayoutItemRegister getInstance() {
        if (sItemRegister == null) {
            sItemRegister = new LayoutItemRegister();
        }
        return sItemRegister;
    }

    /**
     * Each binder is registered under the same constant it is constructed with, so getViewType on
     * a looked-up binder matches its key. Nine text-style binders share smart_list_item_cmd_text
     * and differ only in how they parse the status, while zone, scene and switch each have their
     * own layout.
     */
    private void registerLayoutBinder() {
        //防区
        map = new SparseArray<LayoutBinder>();
        map.put(LAYOUT_ZONE, new LayoutCmdTypeZone(LAYOUT_ZONE, R.layout.smart_list_item_cmd_zone));
        //场景
        map.put(LAYOUT_SCENE, new LayoutCmdTypeScene(LAYOUT_SCENE, R.layout.smart_list_item_cmd_scene));
        //switch
        map.put(LAYOUT_SWITCH, new LayoutCmdTypeSwitch(LAYOUT_SWITCH, R.layout.smart_list_item_cmd_switch));
        //文字
        map.put(LAYOUT_TEXT, new LayoutCmdTypeText(LAYOUT_TEXT, R.layout.smart_list_item_cmd_text));
        //中央空调
        map.put(LAYOUT_TEXT_THERMOSTAT_AC, new LayoutCmdTypeTextThermostatAC(LAYOUT_TEXT_THERMOSTAT_AC, R.layout.smart_list_item_cmd_text));
        //地暖
        map.put(LAYOUT_TEXT_THERMOSTAT_FL, new LayoutCmdTypeTextThermostatFloorHeating(LAYOUT_TEXT_THERMOSTAT_FL, R.layout.smart_list_item_cmd_text));
        //hv351
        map.put(LAYOUT_TEXT_THERMOSTAT_HV351, new LayoutCmdTypeTextThermostatHV351(LAYOUT_TEXT_THERMOSTAT_HV351, R.layout.smart_list_item_cmd_text));
        //mt104
        map.put(LAYOUT_TEXT_MT104, new LayoutCmdTypeTextMT104(LAYOUT_TEXT_MT104, R.layout.smart_list_item_cmd_text));
        //地暖控制器
        map.put(LAYOUT_TEXT_FH_CONTROLLER, new LayoutCmdTypeFHController(LAYOUT_TEXT_FH_CONTROLLER, R.layout.smart_list_item_cmd_text));
        //新风
        map.put(LAYOUT_TEXT_FRESH_AIR, new LayoutCmdTypeTextFreshAir(LAYOUT_TEXT_FRESH_AIR, R.layout.smart_list_item_cmd_text));
        //空调扩展
        map.put(LAYOUT_TEXT_AC_EXT, new LayoutCmdTypeTextACExt(LAYOUT_TEXT_AC_EXT, R.layout.smart_list_item_cmd_text));
        //调光
        map.put(LAYOUT_TEXT_ADJUST_LIGHT, new LayoutCmdTypeTextAdjustLight(LAYOUT_TEXT_ADJUST_LIGHT, R.layout.smart_list_item_cmd_text));
    }

    /**
     * Never returns null. For an unregistered view type it builds a new switch binder on each
     * call; that binder reports LAYOUT_SWITCH but uses the linkage-result switch layout, not the
     * registered one.
     */
    public LayoutBinder getLayoutBinder(int viewType) {
        LayoutBinder layoutBinder = map.get(viewType);
        if (layoutBinder == null) {
            layoutBinder = new LayoutCmdTypeSwitch(LAYOUT_SWITCH, R.layout.smart_list_item_linkage_result_switch);
        }
        return layoutBinder;
    }

    /**
     * A null device gets the switch row, the same default used for unknown product types.
     */
    public int getDeviceViewType(Device device) {
        if (device == null) {
            return LAYOUT_SWITCH;
        }
        return getDeviceViewType(device.getProductType(), device.getDeviceAttr(), device.getDeviceModel());
    }

    /**
     * Chooses by productType first, then uses deviceAttr and deviceModel to refine curtains and
     * thermostats. For example, "Thermostat" with deviceAttr "FloorHeating" gives 6, while a
     * "Thermostat" with another attr and main model HV353 gives 7.
     */
    public int getDeviceViewType(String productType, String deviceAttr, String deviceModel) {
        int viewType = LAYOUT_SWITCH;
        if (productType == null) {
            return viewType;
        }
        switch (productType) {
            case "Dimmable Light":
                viewType = LAYOUT_TEXT_ADJUST_LIGHT;
                break;
            //check curtain type
            case "Window Covering Device":
                // A curtain defaults to a plain switch row and moves to the MT104 text row only
                // when CurtainTypeHelper.canControlProgress accepts its model.
                viewType = LAYOUT_SWITCH;
                if (CurtainTypeHelper.canControlProgress(deviceModel)) {
                    viewType = LAYOUT_TEXT_MT104;
                }
                break;
            case "IR":
            case "Data Transport":
            case "Background Music":
            case "Xiangwang Background Music":
            case "Air Condition":
                viewType = LAYOUT_TEXT;
                break;
            case "Thermostat":
                // deviceAttr is checked before the model, so a CentralAC attribute wins even for
                // an HV351-family model.
                if ("CentralAC".equals(deviceAttr)) {
                    viewType = LAYOUT_TEXT_THERMOSTAT_AC;
                } else if ("FloorHeating".equals(deviceAttr)) {
                    viewType = LAYOUT_TEXT_THERMOSTAT_FL;
                } else if ("HV351".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))
                        || "HV353".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))
                        || "HV359".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))) {
                    viewType = LAYOUT_TEXT_THERMOSTAT_HV351;
                } else {
                    // other thermostats share the dimmable light layout
                    viewType = LAYOUT_TEXT_ADJUST_LIGHT;
                }
                break;
            case "Floor heat controller":
                viewType = LAYOUT_TEXT_FH_CONTROLLER;
                break;
            case "New wind controller":
                viewType = LAYOUT_TEXT_FRESH_AIR;
                break;
            case "AC gateway":
                viewType = LAYOUT_TEXT_AC_EXT;
                break;

        }
        // Product types not listed in the switch keep the LAYOUT_SWITCH default.
        return viewType;
    }

    /**
     * Scene and zone rows do not depend on device data, so these return fixed ids for
     * getLayoutBinder.
     */
    public int getSceneViewType() {
        return LAYOUT_SCENE;
    }

    public int getZoneViewType() {
        return LAYOUT_ZONE;
    }
}

/*
 * A registry that turns a linkage item's device into a list view type, and a view type into the
 * LinkageBinder that draws it. A caller first gets a condition view type from the device type and
 * subtype. It can pass that, with the device details, to get a result view type, and then fetch
 * the binder for either one. Condition and result types share one integer space, 1 to 13, so a
 * single SparseArray built once in the constructor holds all the binders. A single shared instance
 * is created lazily by getInstance.
 */
package com.dorvivo.modulesmart.linkage.utils;

import android.util.SparseArray;

import com.fentezo.baselib.utils.CurtainTypeHelper;
import com.dorvivo.modulesmart.R;
import com.dorvivo.modulesmart.linkage.beans.LinkageBinder;
import com.dorvivo.modulesmart.linkage.beans.LinkageTypeConditionNum;
import com.dorvivo.modulesmart.linkage.beans.LinkageTypeConditionSwitch;
import com.dorvivo.modulesmart.linkage.beans.LinkageTypeConditionText;
import com.dorvivo.modulesmart.linkage.beans.LinkageTypeConditionTextLock;
import com.dorvivo.modulesmart.linkage.beans.LinkageTypeResultFHController;
import com.dorvivo.modulesmart.linkage.beans.LinkageTypeResultScene;
import com.dorvivo.modulesmart.linkage.beans.LinkageTypeResultSwitch;
import com.dorvivo.modulesmart.linkage.beans.LinkageTypeResultText;
import com.dorvivo.modulesmart.linkage.beans.LinkageTypeResultTextACExt;
import com.dorvivo.modulesmart.linkage.beans.LinkageTypeResultTextAdjustLight;
import com.dorvivo.modulesmart.linkage.beans.LinkageTypeResultTextFreshAir;
import com.dorvivo.modulesmart.linkage.beans.LinkageTypeResultTextMT104;
import com.dorvivo.modulesmart.linkage.beans.LinkageTypeResultTextThermostat;

public class LinkageItemRegister {

    /**
     * Created on first use. getInstance is synchronized, so concurrent first calls build only one
     * instance.
     */
    private static LinkageItemRegister linkageItemRegister;
    /**
     * Keyed by the view-type constants below, filled once during construction and only read
     * afterwards.
     */
    private SparseArray<LinkageBinder> map;

    //layout
    private static final int CONDITION_TEXT = 1;//条件
    /**
     * Values must stay unique across the condition and result groups, because both share one map
     * and a repeated key would replace the earlier binder.
     */
    private static final int RESULT_SCENE = 2;

    private static final int RESULT_SWITCH = 3;
    private static final int RESULT_TEXT = 4;
    private static final int RESULT_TEXT_THERMOSTAT = 5;
    private static final int RESULT_TEXT_MT104 = 6;
    private static final int RESULT_TEXT_FH_CONTROLLER = 7;
    private static final int RESULT_TEXT_FRESH_AIR = 8;
    private static final int RESULT_TEXT_AC_EXT = 9;
    private static final int RESULT_TEXT_ADJUST_LIGHT = 10;

    private static final int CONDITION_NUM_COMPARE = 11;
    private static final int CONDITION_SWITCH = 12;
    private static final int CONDITION_TEXT_LOCK = 13;
    //layout

    private LinkageItemRegister() {
        registerLayoutBinder();
    }

    public static synchronized LinkageItemRegister getInstance() {
        if (linkageItemRegister == null) {
            linkageItemRegister = new LinkageItemRegister();
        }
        return linkageItemRegister;
    }

    /**
     * The map is created here, before either register method adds to it, and the constructor runs
     * this before getLinkageBinder can be reached.
     */
    private void registerLayoutBinder() {
        map = new SparseArray<>();
        registerConditionLayoutBinder();
        registerResultLayoutBinder();
    }

    private void registerResultLayoutBinder(){
        // Most text result binders share one row layout and differ only in binder class, while the
        // scene result uses the base row layout.
        map.put(RESULT_SCENE, new LinkageTypeResultScene(RESULT_SCENE, R.layout.smart_list_item_linkage_condition_result_base));
        map.put(RESULT_SWITCH, new LinkageTypeResultSwitch(RESULT_SWITCH, R.layout.smart_list_item_linkage_result_switch));
        map.put(RESULT_TEXT, new LinkageTypeResultText(RESULT_TEXT, R.layout.smart_list_item_linkage_result_text));
        map.put(RESULT_TEXT_THERMOSTAT, new LinkageTypeResultTextThermostat(RESULT_TEXT_THERMOSTAT, R.layout.smart_list_item_linkage_result_text));
        map.put(RESULT_TEXT_MT104, new LinkageTypeResultTextMT104(RESULT_TEXT_MT104, R.layout.smart_list_item_linkage_result_text));
        map.put(RESULT_TEXT_FH_CONTROLLER, new LinkageTypeResultFHController(RESULT_TEXT_FH_CONTROLLER, R.layout.smart_list_item_linkage_result_text));
        map.put(RESULT_TEXT_FRESH_AIR, new LinkageTypeResultTextFreshAir(RESULT_TEXT_FRESH_AIR, R.layout.smart_list_item_linkage_result_text));
        map.put(RESULT_TEXT_AC_EXT, new LinkageTypeResultTextACExt(RESULT_TEXT_AC_EXT, R.layout.smart_list_item_linkage_result_text));
        map.put(RESULT_TEXT_ADJUST_LIGHT, new LinkageTypeResultTextAdjustLight(RESULT_TEXT_ADJUST_LIGHT, R.layout.smart_list_item_linkage_result_text));
    }

    private void registerConditionLayoutBinder(){
        map.put(CONDITION_TEXT, new LinkageTypeConditionText(CONDITION_TEXT, R.layout.smart_list_item_linkage_condition_text));
        map.put(CONDITION_TEXT_LOCK, new LinkageTypeConditionTextLock(CONDITION_TEXT_LOCK, R.layout.smart_list_item_linkage_condition_text_multi));
        map.put(CONDITION_NUM_COMPARE, new LinkageTypeConditionNum(CONDITION_NUM_COMPARE, R.layout.smart_list_item_linkage_condition_num_compare));
        map.put(CONDITION_SWITCH, new LinkageTypeConditionSwitch(CONDITION_SWITCH, R.layout.smart_list_item_linkage_condition_switch));
    }

    /**
     * A type with no registered binder, such as -1 or 0, gets a new plain text result binder on
     * each call, not the RESULT_TEXT instance in the map.
     */
    public LinkageBinder getLinkageBinder(int type) {
        LinkageBinder linkageBinder = map.get(type);
        if(linkageBinder == null){
            linkageBinder = new LinkageTypeResultText(RESULT_TEXT, R.layout.smart_list_item_linkage_result_text);
        }
        return linkageBinder;
    }

    /**
     * 根据设备类型，按照不同的布局绑定方式，显示界面
     */
    public int getConditionViewType(String dmDevType, String subType) {
        // A null device type shows the plain text condition row.
        if (dmDevType == null) {
            return CONDITION_TEXT;
        }
        switch (dmDevType) {
            case "Temperature Humidity Sensor":
            case "AC gateway":
            case "Air Box":
            case "Thermostat":
            case "Floor heat controller":
            case "New wind controller":
            case "Dimmable Light":
                return CONDITION_NUM_COMPARE;
            case "Zigbee IO_I":
            case "On/Off Light":
                return CONDITION_SWITCH;
            case "Door Lock":
                return CONDITION_TEXT_LOCK;
            case "IAS Zone":
                // Only the CurtainS and ContactS subtypes get a switch row, and any other subtype,
                // null included, falls through to the text row.
                if("CurtainS".equals(subType) || "ContactS".equals(subType)){
                    return CONDITION_SWITCH;
                }
                //回退到默认类型
            default:
                return CONDITION_TEXT;
        }
    }

    public int getResultViewType(int conditionViewType, String dmDevType, String dmSubType, String dmModel){
        // A text condition always gives a scene result, whatever the device, so the other
        // arguments are ignored. For example, a conditionViewType of 1 returns 2.
        if(conditionViewType == CONDITION_TEXT){
            return RESULT_SCENE;
        }
        if(dmDevType == null){
            return RESULT_SWITCH;
        }

        // -1 marks a device type that no case matches, and the second switch turns it into
        // RESULT_SWITCH.
        int type = -1;
        switch (dmDevType){
            case "IR":
            case "Data Transport":
            case "Background Music":
            case "Air Condition":

                type = RESULT_TEXT;
                break;
            case "Xiangwang Background Music":
                type = RESULT_TEXT;
                break;
            case "Thermostat":
                type = RESULT_TEXT_THERMOSTAT;
                break;
            case "Window Covering Device":
                type = RESULT_SWITCH;
                // A curtain starts as a switch row and is upgraded only when its model supports
                // progress control.
                if(CurtainTypeHelper.canControlProgress(dmModel)){
                    type = RESULT_TEXT_MT104;
                }
                break;
            case "Floor heat controller":
                type = RESULT_TEXT_FH_CONTROLLER;
                break;
            case "Dimmable Light":
                type = RESULT_TEXT_ADJUST_LIGHT;
                break;
            case "New wind controller":
                type = RESULT_TEXT_FRESH_AIR;
                break;
            case "AC gateway":
                type = RESULT_TEXT_AC_EXT;
                break;
        }

        //回退操作
        switch (type){
            case RESULT_SWITCH:
                return RESULT_SWITCH;
            case RESULT_TEXT:
            case RESULT_TEXT_ADJUST_LIGHT:
            case RESULT_TEXT_MT104:
            case RESULT_TEXT_THERMOSTAT:
            case RESULT_TEXT_FH_CONTROLLER:
            case RESULT_TEXT_FRESH_AIR:
            case RESULT_TEXT_AC_EXT:
                return type;
            default:
                return RESULT_SWITCH;
        }
    }
}

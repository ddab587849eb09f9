/*
 * Maps a device to an integer view type and each view type to a shared layout binder for the home
 * device list. getDeviceViewType picks the type from the device's product type string, and for two
 * families also from its attribute or main model. The int it returns is the key that
 * getDeviceBinder looks up in the map filled once by the private constructor. The instance is a
 * lazily created singleton, so every caller gets the same binder objects.
 */
package com.dorvivo.home.uibinder;

import android.util.SparseArray;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.utils.DeviceModelUtils;
import com.dorvivo.R;

public class HomeDeviceRegister {

    /**
     * Created on the first getInstance call and kept for the life of the process; getInstance is
     * synchronized, so two threads calling it at the same time still see one instance.
     */
    private static HomeDeviceRegister sHomeDeviceRegister;
    /** 普通
     * */
    private static final int TYPE_COMMON = 1;
    /** 照明（开关灯）
     * */
    private static final int TYPE_LIGHT = 2;
    /** 窗帘
     * */
    private static final int TYPE_CURTAIN = 3;
    /** 门锁
     * */
    private static final int TYPE_DOOR_LOCK = 4;
    /** 温湿度
     * */
    private static final int TYPE_TEMP_HUM = 5;
    /** 空气盒子
     * */
    private static final int TYPE_AIR_BOX = 6;
    /** 空调
     * */
    private static final int TYPE_AIR_CONTROLLER = 7;
    /** 电源控制
     * */
    private static final int TYPE_POW_CONTROLLER = 8;
    /** 摄像机
     * */
    private static final int TYPE_CAMERA = 9;
    /** 安防传感器
     * */
    private static final int TYPE_SECURITY_SENSOR = 10;

    private static final int TYPE_CAT_EYE = 11;
    private static final int TYPE_SCENE = 12;
    /** SE313空气盒子
     * */
    private static final int TYPE_AIR_BOX_SE313 = 13;
    /** 中央空调
     * */
    private static final int TYPE_AIR_CONDITION = 14;
    /** 调光灯
     * */
    private static final int TYPE_ADJUSTABLE_LIGHT = 15;

    /**
     * Keyed by the TYPE_ constants; each value is built once here and reused for every device of
     * that type, so a binder must not keep per-row state between bind calls.
     */
    private SparseArray<HomeDeviceLayoutBinder> map;

    /**
     * The returned instance is also the one whose map the constructor filled, so binders are ready
     * as soon as this returns.
     */
    public static synchronized HomeDeviceRegister getInstance(){
        if (null == sHomeDeviceRegister){
            sHomeDeviceRegister = new HomeDeviceRegister();
        }
        return sHomeDeviceRegister;
    }

    private HomeDeviceRegister(){
        registerDeviceLayoutBinder();
    }

    /**
     * Every TYPE_ constant needs an entry here, otherwise getDeviceBinder falls back to the common
     * layout. TYPE_AIR_BOX and TYPE_AIR_BOX_SE313 share one layout but use different binders.
     */
    private void registerDeviceLayoutBinder(){
        map = new SparseArray<>();

        map.put(TYPE_COMMON,new CommonLayoutBinder(R.layout.app_list_item_device_layout));
        map.put(TYPE_LIGHT,new LightLayoutBinder(R.layout.app_list_item_device_layout_light));
        map.put(TYPE_CURTAIN,new CurtainLayoutBinder(R.layout.app_list_item_device_layout_curtain));
        map.put(TYPE_DOOR_LOCK,new DoorLockLayoutBinder(R.layout.app_list_item_device_layout_doorlock));
        map.put(TYPE_TEMP_HUM,new TempHumLayoutBinder(R.layout.app_list_item_device_layout_temp_hum));
        map.put(TYPE_AIR_BOX,new AirBoxLayoutBinder(R.layout.app_list_item_device_layout_air_box));
        map.put(TYPE_AIR_CONTROLLER,new AirControllerLayoutBinder(R.layout.app_list_item_device_layout_air_controller));
        map.put(TYPE_POW_CONTROLLER,new PowControlLayoutBinder(R.layout.app_list_item_device_layout_pow_control));
        map.put(TYPE_CAMERA,new CameraLayoutBinder(R.layout.app_list_item_device_layout_camera));
        map.put(TYPE_SECURITY_SENSOR,new SecuritySensorLayoutBinder(R.layout.app_list_item_device_layout_sensor));
        map.put(TYPE_CAT_EYE, new CatEyeLayoutBinder(R.layout.app_list_item_device_layout_cateye));
        map.put(TYPE_SCENE, new SceneSelectorLayoutBinder(R.layout.app_list_item_device_layout_scene));
        map.put(TYPE_AIR_BOX_SE313, new AirBoxSE313LayoutBinder(R.layout.app_list_item_device_layout_air_box));
        map.put(TYPE_AIR_CONDITION, new AirConditionLayoutBinder(R.layout.app_list_item_device_layout_air_condition));
        map.put(TYPE_ADJUSTABLE_LIGHT, new AdjustableLightLayoutBinder(R.layout.app_list_item_device_layout_adjustable_light));
    }

    /**
     * Returns TYPE_COMMON for a null device, a null product type or any product type not listed
     * below, so the result is always a key that has an entry in map.
     */
    public int getDeviceViewType(Device device){
        if (device == null){
            return TYPE_COMMON;
        }

        String productType = device.getProductType();
        if (productType == null){
            return TYPE_COMMON;
        }

        switch (productType){
            case "On/Off Light":
            case "Zigbee IO_O":
            case "On/Off Output":
            case "Mains Power Outlet": {
                // The on/off family splits on the device attribute: for example, "Mains Power
                // Outlet" with attribute "Power" gives TYPE_POW_CONTROLLER (8), while the same
                // product type with any other attribute, or none, gives TYPE_LIGHT (2).
                if ("Power".equals(device.getDeviceAttr())){
                    return TYPE_POW_CONTROLLER;

                } else {
                    return TYPE_LIGHT;
                }

            }

            case "Dimmable Light": {
                return TYPE_ADJUSTABLE_LIGHT;
            }

            case "Window Covering Device": {
                return TYPE_CURTAIN;
            }
            case "Door Lock":{
                return TYPE_DOOR_LOCK;
            }
            case "Air Condition":{
                return TYPE_AIR_CONTROLLER;
            }
            case "Air Box":{
                // Air boxes split on main model: "SE313" gives TYPE_AIR_BOX_SE313 (13) and any
                // other model, including null, gives TYPE_AIR_BOX (6); both end up with the same
                // layout but different binders.
                String model = DeviceModelUtils.getDeviceMainModel(device);
                if ("SE313".equals(model)){
                    return TYPE_AIR_BOX_SE313;

                }
                return TYPE_AIR_BOX;
            }
            case "Temperature Humidity Sensor":{
                return TYPE_TEMP_HUM;
            }
            case "BwCamera":{
                return TYPE_CAMERA;
            }
            case "BwCatEye":{
                return TYPE_CAT_EYE;
            }
            case "IAS Zone":
            {
                return TYPE_SECURITY_SENSOR;
            }

            case "AC gateway":
            {
                return TYPE_AIR_CONDITION;
            }

            case "Scene Selector":
            {
                return TYPE_SCENE;
            }

            default:return TYPE_COMMON;
        }

    }

    public HomeDeviceLayoutBinder getDeviceBinder(int type){
        // Both fallbacks build a new CommonLayoutBinder on each call instead of returning the one
        // stored under TYPE_COMMON.
        if (null == map){
            return new CommonLayoutBinder(R.layout.app_list_item_device_layout);
        }

        HomeDeviceLayoutBinder binder = map.get(type);
        // An int that was never registered, such as 0 or 16, lands here and gets the common
        // layout.
        if (null == binder){
            return new CommonLayoutBinder(R.layout.app_list_item_device_layout);
        }

        return binder;
    }

}

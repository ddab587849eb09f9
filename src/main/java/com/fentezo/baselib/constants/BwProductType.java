package com.fentezo.baselib.constants;

/**
 * 设备类型
 *
 */
public class BwProductType {
    /**
     * On/Off Light
     */
    public static final String onOffLight = "On/Off Light";
    /**
     * On/Off Output
     */
    public static final String onOffOutput = "On/Off Output";
    /**
     * Door Lock
     */
    public static final String doorLock = "Door Lock";
    /**
     * Window Covering Device
     */
    public static final String windowCoveringDevice = "Window Covering Device";

    /**
     * Dimmable Light
     */
    public static final String adjustLight = "Dimmable Light";
    /**
     * Thermostat
     */
    public static final String thermostat = "Thermostat";
    /**
     * Scene Selector
     */
    public static final String sceneSelector = "Scene Selector";

    /**
     * On/Off Switch
     */
    public static final String lightController = "On/Off Switch";

    /**
     * Simple Sensor
     */
    public static final String simpleSensor = "Simple Sensor";

    /**
     * IR
     */
    public static final String IR = "IR";
    /**
     * New wind controller
     */
    public static final String NEW_WIND_CONTROLLER = "New wind controller";

    /**
     * 地暖控制器
     */
    public static final String FLOOR_HEATING = "Floor heat controller";

    /**
     * Remote Controller
     */
    public static final String remoteController = "Remote Controller";

    /**
     * 智能面板
     */
    public static final String SMART_PANEL = "smart panel";

    /**
     * 象网背景音乐
     */
    public static final String xwBgMusic = "Xiangwang Background Music";

    /**
     * AC gateway
     */
    public static final String AC_GATEWAY = "AC gateway";

    /**
     * 窗帘开合度控制面板
     */
    public static final String windowCoveringController = "Window Covering Controller";

    /**
     * Window Lock
     */
    public static final String windowLock = "Window Lock";

    /**
     * Combined Interface
     */
    public static final String combinedInterface = "Combined Interface";

    /**
     * Data Transport
     */
    public static final String dataTransport = "Data Transport";

    /**
     * Warning Device
     */
    public static final String warningDevice = "Warning Device";

    /**
     * Temperature Sensor
     */
    public static final String temperatureSensor = "Temperature Sensor";

    /**
     * Temperature Humidity Sensor
     */
    public static final String temperatureHumiditySensor = "Temperature Humidity Sensor";

    /**
     * IAS Zone
     */
    public static final String iasZone = "IAS Zone";
    /**
     * Mains Power Outlet
     */
    public static final String mainsPowerOutlet = "Mains Power Outlet";
    /**
     * Air Quality Sensor
     */
    public static final String airQualitySensor = "Air Quality Sensor";
    /**
     * Zigbee IO_I,Zigbee IO_O
     */
    public static final String zigbeeIO_I = "Zigbee IO_I", zigbeeIO_O = "Zigbee IO_O";
    /**
     * Air Condition
     */
    public static final String airCondition = "Air Condition";

    /**
     * Huaers Background Music
     */
    public static final String huaersBgMusic = "Huaers Background Music";

    /**
     * Background Music
     */
    public static final String backgroundMusic = "Background Music";

    /**
     * Fan
     */
    public static final String fan = "Fan";

    /**
     * Light Sensor
     */
    public static final String lightSensor = "Light Sensor";

    /**
     * Air Box
     */
    public static final String airBox = "Air Box";

    /**
     * HCHO Sensor
     */
    public static final String HCHOSensor = "HCHO Sensor";

    /**
     * Fentezo Camera
     */
    public static final String BW_CAMERA = "BwCamera";

    /**
     * Fentezo Cat Eye
     */
    public static final String BW_CAT_EYE = "BwCatEye";
}

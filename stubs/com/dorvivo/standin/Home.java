// Plain stand-in for the home gateway and the cloud server (not rebuilt: a small in-memory home on 127.0.0.1 so the app's SDK can run).
package com.dorvivo.standin;

import com.dorvivo.standin.Json.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 一个网关和它的家：成员、房间、设备及状态、场景、定时、联动、防区、门锁用户、消息、版本。
 * 所有方法都在 GatewayServer 的锁内调用；改动产生的上报放进 Out，由服务器推给登录了该网关的连接。
 */
final class Home {
    // 网关的返回码
    static final int NO_THIS_USER = 101;
    static final int GW_PWD_ERROR = 102;
    static final int SCENE_ID_ERROR = 201;
    static final int TIMER_ID_ERROR = 301;
    static final int ZONE_ID_ERROR = 401;
    static final int DEVICE_ID_ERROR = 502;
    static final int DEVICE_EXIST = 503;
    static final int LINKAGE_ID_ERROR = 601;
    static final int DOOR_USER_EXIST = 1001;
    static final int DOOR_ID_ERROR = 1002;
    static final int DOOR_PWD_ERROR = 1005;
    static final int PARAM_WRONG = 0x40001004;
    static final int NOT_ADMIN = 0x40002102;
    /**
     * 门锁与 App 共用的开锁密码密钥（App 的开锁代码传给 DoorLockAES 的值）
     */
    private static final String DOOR_LOCK_KEY = "<DOOR_LOCK_AES_KEY>";

    private static final String[] IR_ATTRS = {"CentralAC", "UnitAC", "Thermostat", "DVD", "pj", "Television", "TVBox", "CustomDev"};
    private static final String[] DT_ATTRS = {"CentralAC", "UnitAC", "BMusic", "CustomDev"};

    /**
     * 一次请求（或一次定时事件）的结果：回复内容与要推送的上报
     */
    static final class Out {
        final JsonObject reply = new JsonObject();
        final List<JsonObject> reports = new ArrayList<>();
    }

    /**
     * 延时执行（场景延时、门锁自动上锁、入网、升级进度）；任务在服务器的锁内运行，产生的上报随后推送
     */
    interface Later {
        void run(long delayMs, Home home, Task task);
    }

    interface Task {
        void run(Out out);
    }

    final String mac;
    String alias;
    int language;
    String ip = "127.0.0.1";
    int port;
    /**
     * 云服务器报告的在线状态（1 在线，0 离线）
     */
    int online = 1;
    Later later;

    /**
     * 账号 -> 权限（0 管理员，1 普通成员）
     */
    final Map<String, Integer> members = new LinkedHashMap<>();
    /**
     * 账号 -> GwUser 的 device_id
     */
    final Map<String, String> memberDevices = new HashMap<>();
    /**
     * 账号 -> 可用设备 id（没有记录表示全部可用）
     */
    final Map<String, JsonArray> permissions = new HashMap<>();
    /**
     * 账号 -> 新入网的设备是否自动可用（swh_dev；没有记录表示是）
     */
    final Map<String, Boolean> autoPermissions = new HashMap<>();
    /**
     * 账号 -> 可用的无线设备 mac（摄像头、猫眼，由应用添加，网关只记 mac；没有记录表示没有）
     */
    final Map<String, JsonArray> wifiPermissions = new HashMap<>();
    final Map<Integer, JsonObject> rooms = new LinkedHashMap<>();
    final Map<Integer, JsonObject> devices = new LinkedHashMap<>();
    final Map<Integer, JsonObject> status = new HashMap<>();
    final Map<Integer, JsonArray> cmdLists = new HashMap<>();
    final Map<Integer, JsonObject> scenes = new LinkedHashMap<>();
    final Map<Integer, JsonObject> timers = new LinkedHashMap<>();
    final Map<Integer, JsonObject> linkages = new LinkedHashMap<>();
    final Map<Integer, JsonObject> zones = new LinkedHashMap<>();
    /**
     * 门锁 id -> 用户（DL_id, type, permission, name, pwd, valid_time）
     */
    final Map<Integer, List<JsonObject>> doorLockUsers = new HashMap<>();
    final Map<Integer, Integer> ioBinds = new HashMap<>();
    final Map<Integer, JsonArray> multiBinds = new HashMap<>();
    final Map<String, JsonArray> quickDevices = new HashMap<>();
    /**
     * 智能面板的按键设备
     */
    final Map<Integer, JsonArray> panelSubDevices = new HashMap<>();
    /**
     * 空调组（空调网关下两个地址都为 -1 的设备）的成员：组设备 id -> [{"device_id":..}]，控制组即控制每个成员
     */
    final Map<Integer, JsonArray> acGroups = new HashMap<>();
    /**
     * 还没有入网的设备（打开 ZigBee 网络后依次加入）
     */
    final List<JsonObject[]> unpaired = new ArrayList<>();
    /**
     * 消息记录与每个账号已读的消息 id
     */
    final List<JsonObject> messages = new ArrayList<>();
    final Map<String, List<Integer>> readMessages = new HashMap<>();
    /**
     * 版本：网关、协调器、各设备；升级状态
     */
    String gwVersion = "2.1.0";
    String gwNewVersion = "2.2.0";
    String hubVersion = "1.3.5";
    String hubNewVersion = "1.4.0";
    int gwUpdateState;
    int hubUpdateState;
    final Map<Integer, Integer> deviceUpdateStates = new HashMap<>();
    /**
     * 数据版本：每次房间、设备、场景等配置变化加一（cfg_ver_query）
     */
    int cfgVersion = 1;
    long zbNetCloseAt;

    private int productSeq = 100;
    private int msgSeq = 1;

    Home(String mac, String alias) {
        this.mac = mac;
        this.alias = alias;
    }

    String admin() {
        for (Map.Entry<String, Integer> entry : members.entrySet()) {
            if (entry.getValue() == 0) {
                return entry.getKey();
            }
        }
        return null;
    }

    JsonObject gatewayJson() {
        return Json.of("mac", mac, "ip", ip, "port", port, "alias", alias, "device_type", 0, "online", online);
    }

    // ================================================================== 种子数据

    void seed(String admin, String member) {
        members.put(admin, 0);
        members.put(member, 1);
        memberDevices.put(admin, "");
        memberDevices.put(member, "");
        addRoom(1, "客厅");
        addRoom(2, "卧室");
        addRoom(3, "厨房");

        putDevice(device(1, "客厅灯", "On/Off Light", "Light", "SL301", 1), Json.of("state", "off"));
        putDevice(device(2, "卧室调光灯", "Dimmable Light", "DimmableL", "SL311", 2), Json.of("state", "on", "level", 60));
        putDevice(device(3, "客厅窗帘", "Window Covering Device", "LiftC", "MT106", 1), Json.of("state", "stop", "level", 30));
        putDevice(device(4, "厨房插座", "Mains Power Outlet", "Power", "SK321", 3), Json.of("state", "on", "power", 1200));
        putDevice(device(5, "卧室插座", "Mains Power Outlet", "Power", "SL307", 2), Json.of("state", "off"));
        putDevice(device(6, "智能门锁", "Door Lock", "DoorLock", "DL100", -1), Json.of("state", "off"));
        putDevice(device(7, "入户门磁", "IAS Zone", "ContactS", "SL305", 1), Json.of("state", "off", "status", "off"));
        putDevice(device(8, "客厅人体感应", "IAS Zone", "CurtainS", "SL306", 1), Json.of("state", "off", "status", "off"));
        putDevice(device(9, "厨房烟感", "IAS Zone", "SmokeS", "SL308", 3), Json.of("state", "off", "status", "off"));
        // 三合一面板（HV359）的温控器部分，新风与地暖部分见下
        putDevice(device(10, "卧室温控器", "Thermostat", "Thermostat", "HV359", 2), Json.of("sys_mode", "cool",
                "work_mode", "normal", "fan_mode", "medium", "coolpoint", 2600, "heatpoint", 2000, "temp", 2710,
                "lock_mode", "off"));
        JsonObject acGateway = device(11, "空调网关", "AC gateway", "AC gateway", "ZD322", -1);
        putDevice(acGateway, Json.of("state", "online", "sys_mode", "off", "wind_level", "m", "coolpoint", 2600, "heatpoint", 2200, "curr_temp", 2750));
        int acProduct = Json.num(acGateway, "product_id", 0);
        JsonObject ac1 = device(12, "客厅空调", "AC gateway", "CentralAC", "ZD322", 1);
        ac1.addProperty("product_id", acProduct);
        ac1.addProperty("acoutside_id", 1);
        ac1.addProperty("acgateway_id", 1);
        putDevice(ac1, Json.of("sys_mode", "off", "wind_level", "m", "coolpoint", 2600, "heatpoint", 2200, "curr_temp", 2750));
        JsonObject ac2 = device(13, "卧室空调", "AC gateway", "CentralAC", "ZD322", 2);
        ac2.addProperty("product_id", acProduct);
        ac2.addProperty("acoutside_id", 1);
        ac2.addProperty("acgateway_id", 2);
        putDevice(ac2, Json.of("sys_mode", "cool", "wind_level", "l", "coolpoint", 2500, "heatpoint", 2200, "curr_temp", 2680));
        putDevice(device(14, "新风系统", "New wind controller", "NewWindController", "HV355", 1),
                Json.of("fan_mode", "low", "temp", 2450, "lock_mode", "off"));
        putDevice(device(15, "卧室温湿度", "Temperature Humidity Sensor", "HumitureS", "SE301", 2),
                Json.of("temp", 2560, "hum", 4820));
        putDevice(device(16, "客厅空气盒子", "Air Box", "AirBox", "SE313", 1),
                Json.of("temp", 2480, "hum", 5130, "pm25", 356, "co2", 620));
        seedPanels(acProduct);

        // 智能门锁的用户
        List<JsonObject> lockUsers = new ArrayList<>();
        lockUsers.add(Json.of("DL_id", 0, "type", 1, "permission", 0, "name", "管理员", "pwd", "123456", "valid_time", 0));
        lockUsers.add(Json.of("DL_id", 10, "type", 2, "permission", 1, "name", "家人指纹", "pwd", "", "valid_time", 0));
        doorLockUsers.put(6, lockUsers);

        // 场景
        JsonArray home = new JsonArray();
        home.add(instruct(0, 1, Json.of("state", "on"), 0));
        home.add(instruct(0, 3, Json.of("state", "on"), 0));
        home.add(instruct(0, 12, Json.of("sys_mode", "cool", "coolpoint", 2600), 0));
        home.add(zoneInstruct(1, "在家"));
        scenes.put(1, Json.of("scene_id", 1, "scene_name", "回家", "picture_id", 1, "room_id", 1, "delay", 0,
                "scene_device_id", -1, "smart_panel_id", 0, "instructs", home));
        JsonArray leave = new JsonArray();
        leave.add(instruct(0, 1, Json.of("state", "off"), 0));
        leave.add(instruct(0, 2, Json.of("state", "off"), 0));
        leave.add(instruct(0, 3, Json.of("state", "off"), 0));
        leave.add(instruct(0, 12, Json.of("sys_mode", "off"), 0));
        leave.add(zoneInstruct(2, "外出"));
        scenes.put(2, Json.of("scene_id", 2, "scene_name", "离家", "picture_id", 2, "room_id", -1, "delay", 0,
                "scene_device_id", -1, "smart_panel_id", 0, "instructs", leave));
        fixInstructIds("scene_id", 1, Json.arr(scenes.get(1), "instructs"));
        fixInstructIds("scene_id", 2, Json.arr(scenes.get(2), "instructs"));

        // 定时：工作日 7:30 打开卧室灯和窗帘
        JsonArray timerInstructs = new JsonArray();
        timerInstructs.add(Json.of("timer_id", 1, "device_type", 0, "device_id", 2,
                "device_status", Json.of("state", "on", "level", 80), "exe_scene_id", 0, "scene_name", "", "delay", 0));
        timerInstructs.add(Json.of("timer_id", 1, "device_type", 0, "device_id", 3,
                "device_status", Json.of("state", "on"), "exe_scene_id", 0, "scene_name", "", "delay", 0));
        timers.put(1, Json.of("timer_id", 1, "timer_name", "起床", "type", 1, "date", "", "time", "07:30",
                "repeat", 0x3E, "state", "on", "instructs", timerInstructs));

        // 联动：入户门磁打开时打开客厅灯
        JsonArray conditions = new JsonArray();
        conditions.add(Json.of("linkage_id", 1, "device_id", 7, "condition", 0, "device_status", Json.of("state", "on")));
        JsonArray results = new JsonArray();
        results.add(Json.of("linkage_id", 1, "type", 0, "device_id", 1, "device_status", Json.of("state", "on"),
                "scene_id", 0, "scene_name", ""));
        linkages.put(1, Json.of("linkage_id", 1, "linkage_name", "开门亮灯", "delay", 0, "state", "on", "time_mode", 0,
                "conditions", conditions, "results", results,
                "timer", Json.of("linkage_id", 1, "type", 0, "start_date", "", "start_time", "00:00",
                        "end_date", "", "end_time", "23:59", "repeat", 0x7F)));

        // 防区（在家、外出、睡眠、一键撤防）
        addZone(1, "在家", 0, false, 7);
        addZone(2, "外出", 30, false, 7, 8, 9);
        addZone(3, "睡眠", 0, false, 7, 9);
        addZone(4, "一键撤防", 0, true);

        // 消息记录
        addMessage("event_record", 6, "智能门锁", "管理员开锁");
        addMessage("alarm_record", 9, "厨房烟感", "烟雾报警已解除");

        // 尚未入网的设备
        unpaired.add(new JsonObject[]{device(0, "新开关灯", "On/Off Light", "Light", "SL301", -1), Json.of("state", "off")});
        unpaired.add(new JsonObject[]{device(0, "新门磁", "IAS Zone", "ContactS", "SL305", -1), Json.of("state", "off", "status", "off")});
        unpaired.add(new JsonObject[]{device(0, "新插座", "Mains Power Outlet", "Power", "SL307", -1), Json.of("state", "off")});

        // 卧室调光灯接在调光驱动下（device_list 为绑定的驱动）；情景开关绑定“离家”场景
        putDevice(device(31, "调光驱动", "Dimmable Light", "DimmableLDriver", "SL312", 2), Json.of("state", "on", "level", 60));
        JsonArray driver = new JsonArray();
        driver.add(Json.of("device_id", 31));
        devices.get(2).add("device_list", driver);
        putDevice(device(32, "情景开关", "Scene Selector", "SceneSelector", "SL320", 1), new JsonObject());
        scenes.get(2).addProperty("scene_device_id", 32);
    }

    /**
     * 各控制界面都有设备可进：三合一面板的另两部分、HV351/HV353 温控器、地暖、HV332 新风、
     * 码库红外转发器及其电视、智能面板及按键、空调组
     */
    private void seedPanels(int acProduct) {
        JsonObject trinity = devices.get(10);
        String[][] parts = {{"17", "三合一新风", "New wind controller", "NewWindController"},
                {"18", "三合一地暖", "Floor heat controller", "FloorHeating"}};
        for (String[] part : parts) {
            int id = Integer.parseInt(part[0]);
            JsonObject device = device(id, part[1], part[2], part[3], "HV359", 2);
            // 同一块面板：MAC 与节点相同，端点不同
            device.addProperty("device_mac", Json.str(trinity, "device_mac", ""));
            device.addProperty("node_id", Json.num(trinity, "node_id", 0));
            device.addProperty("end_point", id - 15);
            putDevice(device, "FloorHeating".equals(part[3])
                    ? Json.of("sys_mode", "heat", "heatpoint", 2200, "temp", 2080, "lock_mode", "off")
                    : Json.of("fan_mode", "low", "temp", 2600, "lock_mode", "off"));
        }
        putDevice(device(19, "客厅温控器", "Thermostat", "CentralAC", "HV351", 1), Json.of("sys_mode", "heat",
                "fan_mode", "low", "coolpoint", 2600, "heatpoint", 2200, "temp", 2150, "lock_mode", "off"));
        putDevice(device(20, "书房温控器", "Thermostat", "CentralAC", "HV353", -1), Json.of("sys_mode", "off",
                "fan_mode", "auto", "coolpoint", 2500, "heatpoint", 2000, "temp", 2400, "lock_mode", "off"));
        putDevice(device(21, "卧室地暖温控", "Thermostat", "FloorHeating", "HV354", 2), Json.of("sys_mode", "heat",
                "heatpoint", 2400, "temp", 2210, "lock_mode", "off"));
        putDevice(device(22, "客厅地暖", "Floor heat controller", "FloorHeating", "HV354", 1), Json.of("sys_mode", "off",
                "heatpoint", 2200, "temp", 1980, "lock_mode", "off"));
        putDevice(device(23, "卧室新风机", "New wind controller", "NewWindController", "HV332", 2),
                Json.of("fan_mode", "off"));

        // 码库红外转发器：子设备的型号随转发器（带“-”），device_type_id 为码库类型（2 电视）
        JsonObject ir = device(24, "红外转发器", "IR", "IR", "IR301-Z212", -1);
        putDevice(ir, new JsonObject());
        JsonObject tv = device(25, "客厅电视", "IR", "Television", "IR301-Z212", 1);
        tv.addProperty("product_id", Json.num(ir, "product_id", 0));
        tv.addProperty("device_type_id", 2);
        tv.addProperty("brand_id", 3);
        tv.addProperty("brand_code", "3001");
        putDevice(tv, new JsonObject());

        // 三键智能面板（SC343），第 1 键控制继电器 1 上的灯
        JsonObject panel = device(26, "客厅智能面板", "smart panel", "smartPanel", "SC343", 1);
        panel.addProperty("smart_panel_addr", 1);
        panel.addProperty("smart_panel_key_type", 3);
        JsonArray keys = new JsonArray();
        keys.add(Json.of("key_num", 1, "jidianqi", 1, "name", "面板灯", "device_attr", "Light"));
        panel.add("smart_panel_key_list", keys);
        putDevice(panel, Json.of("state", "online"));
        JsonObject key = device(27, "面板灯", "On/Off Light", "Light", "SC343", 1);
        key.addProperty("product_id", Json.num(panel, "product_id", 0));
        key.addProperty("smart_panel_id", 26);
        putDevice(key, Json.of("state", "off"));
        JsonArray subs = new JsonArray();
        subs.add(Json.of("device_id", 27));
        panelSubDevices.put(26, subs);

        // 空调组：两台空调一起控制
        JsonObject group = device(28, "全部空调", "AC gateway", "CentralAC", "ZD322", -1);
        group.addProperty("product_id", acProduct);
        putDevice(group, status.get(12).deepCopy());
        JsonArray members = new JsonArray();
        members.add(Json.of("device_id", 12));
        members.add(Json.of("device_id", 13));
        acGroups.put(28, members);
        // 空调网关本身（两个地址都为 -1）也按组控制它的两台空调
        acGroups.put(11, members.deepCopy());
        // 码库空调（类型 1）和投影仪（类型 5），供联动/定时结果选择
        for (String[] sub : new String[][]{{"29", "卧室空调遥控", "UnitAC", "1"}, {"30", "卧室投影仪", "pj", "5"}}) {
            JsonObject child = device(Integer.parseInt(sub[0]), sub[1], "IR", sub[2], "IR301-Z212", 2);
            child.addProperty("product_id", Json.num(ir, "product_id", 0));
            child.addProperty("device_type_id", Integer.parseInt(sub[3]));
            child.addProperty("brand_id", 3);
            child.addProperty("brand_code", "3001");
            putDevice(child, "UnitAC".equals(sub[2]) ? Json.of("sys_mode", "off", "wind_level", "m", "coolpoint", 2600,
                    "heatpoint", 2200, "curr_temp", 2600) : new JsonObject());
        }

        // 控制器（绑定窗帘/灯）与 ZigBee 背景音乐（状态 source 0 SD卡..3 AUX、volume 0..15）
        putDevice(device(41, "窗帘控制器", "Window Covering Controller", "WindowCoverController", "SL310", 1), Json.of("state", "off"));
        putDevice(device(42, "灯光开关", "On/Off Switch", "OnOffSwitch", "SL309", 2), Json.of("state", "off"));
        putDevice(device(43, "客厅背景音乐", "Background Music", "BMusic", "MU303", 1), Json.of("state", "on", "source", 0, "volume", 8));
    }

    private void addRoom(int id, String name) {
        rooms.put(id, Json.of("room_id", id, "room_name", name));
    }

    private void addZone(int id, String name, int delay, boolean onDefence, int... sensorIds) {
        JsonArray sensors = new JsonArray();
        for (int sensorId : sensorIds) {
            sensors.add(Json.of("zone_id", id, "device_id", sensorId, "sensor_name", deviceName(sensorId)));
        }
        zones.put(id, Json.of("zone_id", id, "zone_name", name, "delay", delay, "on_defence", onDefence, "sensors", sensors));
    }

    private JsonObject instruct(int deviceType, int deviceId, JsonObject deviceStatus, int delay) {
        return Json.of("device_type", deviceType, "device_id", deviceId, "device_status", deviceStatus, "delay", delay,
                "zone_name", "");
    }

    private JsonObject zoneInstruct(int zoneId, String zoneName) {
        return Json.of("device_type", 2, "device_id", zoneId, "device_status", new JsonObject(), "delay", 0,
                "zone_name", zoneName);
    }

    /**
     * 新设备的完整字段（Device 的 JSON 键）
     */
    private JsonObject device(int id, String name, String productType, String attr, String model, int roomId) {
        int productId = ++productSeq;
        String suffix = String.format("%04X", productId);
        JsonObject device = new JsonObject();
        device.addProperty("device_id", id);
        device.addProperty("device_name", name);
        device.addProperty("device_attr", attr);
        device.addProperty("product_id", productId);
        device.addProperty("product_type", productType);
        device.addProperty("product_name", name);
        device.addProperty("soft_version", "1.0.3");
        device.addProperty("hard_version", "1.0");
        device.addProperty("device_model", model);
        device.addProperty("device_mac", "00124B000A1B" + suffix);
        device.addProperty("gateway_mac", mac);
        device.addProperty("bind_alarm", 0);
        device.addProperty("bind_cateye", "");
        device.addProperty("type_id", "");
        device.addProperty("room_id", roomId);
        device.addProperty("node_id", productId);
        device.addProperty("node_type", 1);
        device.addProperty("end_point", 1);
        device.addProperty("address", 0);
        device.addProperty("com", 0);
        device.addProperty("network_type", 0);
        device.addProperty("create_time", now());
        device.addProperty("acoutside_id", -1);
        device.addProperty("acgateway_id", -1);
        device.addProperty("smart_panel_id", 0);
        device.addProperty("device_type_id", 0);
        device.addProperty("brand_id", 0);
        device.addProperty("brand_code", "");
        device.addProperty("is_new", 0);
        return device;
    }

    private void putDevice(JsonObject device, JsonObject deviceStatus) {
        int id = Json.num(device, "device_id", 0);
        devices.put(id, device);
        status.put(id, deviceStatus);
    }

    /**
     * 新入网的设备加入打开了自动授权（swh_dev）的成员的可用设备中
     */
    private void grantNewDevice(int id) {
        for (Map.Entry<String, JsonArray> entry : permissions.entrySet()) {
            if (!Boolean.FALSE.equals(autoPermissions.get(entry.getKey()))) {
                entry.getValue().add(Json.of("device_id", id));
            }
        }
    }

    private int nextId(Map<Integer, ?> map) {
        int max = 0;
        for (Integer id : map.keySet()) {
            max = Math.max(max, id);
        }
        return max + 1;
    }

    // ================================================================== 分发

    /**
     * 处理发给本网关的请求（user 为已登录的账号）
     */
    void handle(String user, JsonObject req, Out out) throws Fail {
        String cls = Json.str(req, "msg_class", "");
        String name = Json.str(req, "msg_name", "");
        switch (cls) {
            case "device_mgmt":
                handleDevice(user, name, req, out);
                break;
            case "appshortcut_mgmt":
                handleQuickDevices(user, name, req, out);
                break;
            case "control_mgmt":
                handleControl(name, req, out);
                break;
            case "gateway_mgmt":
                handleGateway(user, name, req, out);
                break;
            case "room_mgmt":
                handleRoom(user, name, req, out);
                break;
            case "scene_mgmt":
                handleScene(user, name, req, out);
                break;
            case "timer_mgmt":
                handleTimer(user, name, req, out);
                break;
            case "linkage_mgmt":
                handleLinkage(user, name, req, out);
                break;
            case "zone_mgmt":
                handleZone(user, name, req, out);
                break;
            case "gwuser_mgmt":
            case "user_mgmt":
                handleGwUser(user, name, req, out);
                break;
            case "version_mgmt":
                handleVersion(user, name, req, out);
                break;
            case "msg_mgmt":
                handleMsg(user, name, req, out);
                break;
            default:
                throw Fail.unsupported();
        }
    }

    JsonObject report(Out out, String cls, String name, JsonObject body) {
        JsonObject report = body == null ? new JsonObject() : body;
        report.addProperty("from", mac);
        report.addProperty("to", "");
        report.addProperty("msg_id", "r" + (msgSeq++));
        report.addProperty("msg_class", cls);
        report.addProperty("msg_name", name);
        report.addProperty("msg_type", "report");
        report.addProperty("status", 0);
        out.reports.add(report);
        return report;
    }

    private void requireAdmin(String user) throws Fail {
        Integer privilege = members.get(user);
        if (privilege == null || privilege != 0) {
            throw new Fail(NOT_ADMIN, "不是管理员，没有权限");
        }
    }

    // ================================================================== 网关

    private void handleGateway(String user, String name, JsonObject req, Out out) throws Fail {
        switch (name) {
            case "gateway_discovery":
                out.reply.add("gateway", gatewayJson());
                break;
            case "zb_net_open": {
                requireAdmin(user);
                int time = Math.max(0, Json.num(req, "time", 0));
                zbNetCloseAt = time == 0 ? 0 : System.currentTimeMillis() + time * 1000L;
                out.reply.addProperty("time", time);
                if (time > 0) {
                    scheduleJoin();
                }
                break;
            }
            case "set_language": {
                int lang = Json.num(req, "language", -1);
                if (lang < 0 || lang > 2) {
                    throw new Fail(PARAM_WRONG, "参数错误");
                }
                language = lang;
                break;
            }
            case "gw_alias_set": {
                requireAdmin(user);
                String newAlias = Json.str(Json.obj(req, "gateway"), "alias", "");
                if (newAlias.trim().isEmpty()) {
                    throw new Fail(PARAM_WRONG, "名称不能为空");
                }
                alias = newAlias;
                report(out, "gateway_mgmt", "gw_alias_set", Json.of("gateway", Json.of("alias", alias)));
                break;
            }
            default:
                throw Fail.unsupported();
        }
    }

    /**
     * ZigBee 网络打开时，等待入网的设备隔 3 秒加入一个
     */
    private void scheduleJoin() {
        later.run(3000, this, new Task() {
            @Override
            public void run(Out out) {
                if (zbNetCloseAt == 0 || System.currentTimeMillis() > zbNetCloseAt || unpaired.isEmpty()) {
                    return;
                }
                JsonObject[] next = unpaired.remove(0);
                JsonObject device = next[0];
                int id = nextId(devices);
                device.addProperty("device_id", id);
                device.addProperty("create_time", now());
                putDevice(device, next[1]);
                grantNewDevice(id);
                cfgVersion++;
                JsonObject reported = fullDevice(id);
                reported.addProperty("is_new", 1);
                report(out, "device_mgmt", "device_report", Json.of("device", reported));
                report(out, "device_mgmt", "dev_info_report", Json.of("device", Json.of("device_id", id,
                        "device_model", Json.str(device, "device_model", ""), "device_mac", Json.str(device, "device_mac", ""),
                        "soft_version", Json.str(device, "soft_version", ""), "hard_version", Json.str(device, "hard_version", ""))));
                stateReport(out, id);
                scheduleJoin();
            }
        });
    }

    // ================================================================== 设备

    private JsonObject requireDevice(int id) throws Fail {
        JsonObject device = devices.get(id);
        if (device == null) {
            throw new Fail(DEVICE_ID_ERROR, "设备ID错误");
        }
        return device;
    }

    private String deviceName(int id) {
        return Json.str(devices.get(id), "device_name", "");
    }

    /**
     * 设备（带房间名），查询回复与上报用
     */
    JsonObject fullDevice(int id) {
        JsonObject device = devices.get(id).deepCopy();
        JsonObject room = rooms.get(Json.num(device, "room_id", -1));
        device.addProperty("room_name", room == null ? "" : Json.str(room, "room_name", ""));
        if (acGroups.containsKey(id)) { // 空调组的 device_list 为组成员（同步时存为绑定）
            device.add("device_list", acGroups.get(id).deepCopy());
        }
        return device;
    }

    /**
     * 空调组：空调网关下的设备，两个地址不全（组不对应某一台空调）
     */
    private boolean isAcGroup(JsonObject device) {
        return "AC gateway".equals(Json.str(device, "product_type", "")) && !isInterfaceParent(device)
                && (Json.num(device, "acoutside_id", -1) == -1 || Json.num(device, "acgateway_id", -1) == -1);
    }

    private boolean isInterfaceParent(JsonObject device) {
        String type = Json.str(device, "product_type", "");
        return ("IR".equals(type) || "Data Transport".equals(type) || "AC gateway".equals(type))
                && type.equals(Json.str(device, "device_attr", ""));
    }

    private List<Integer> childrenOf(JsonObject parent) {
        List<Integer> ids = new ArrayList<>();
        int parentId = Json.num(parent, "device_id", 0);
        for (JsonObject device : devices.values()) {
            int id = Json.num(device, "device_id", 0);
            if (id != parentId && Json.str(device, "product_type", "").equals(Json.str(parent, "product_type", ""))
                    && Json.num(device, "product_id", 0) == Json.num(parent, "product_id", -1)) {
                ids.add(id);
            }
        }
        return ids;
    }

    private void handleDevice(String user, String name, JsonObject req, Out out) throws Fail {
        JsonObject dev = Json.obj(req, "device");
        switch (name) {
            case "device_query": {
                List<String> filter = new ArrayList<>();
                JsonArray productList = Json.arr(req, "product_list");
                if (productList != null) {
                    for (JsonElement element : productList) {
                        filter.add(Json.str(element.getAsJsonObject(), "product_type", ""));
                    }
                }
                Map<String, JsonArray> byType = new LinkedHashMap<>();
                for (Integer id : devices.keySet()) {
                    String type = Json.str(devices.get(id), "product_type", "");
                    if (!filter.isEmpty() && !filter.contains(type)) {
                        continue;
                    }
                    JsonArray list = byType.get(type);
                    if (list == null) {
                        list = new JsonArray();
                        byType.put(type, list);
                    }
                    JsonObject device = fullDevice(id);
                    device.add("device_status", status.get(id).deepCopy());
                    list.add(device);
                }
                JsonArray products = new JsonArray();
                for (Map.Entry<String, JsonArray> entry : byType.entrySet()) {
                    products.add(Json.of("product_type", entry.getKey(), "device_list", entry.getValue()));
                }
                out.reply.add("product_list", products);
                break;
            }
            case "device_edit":
                editDevice(user, dev, out);
                break;
            case "device_del": {
                requireAdmin(user);
                JsonArray list = Json.arr(req, "device_list");
                if (list == null || list.size() == 0) {
                    throw new Fail(PARAM_WRONG, "参数错误");
                }
                for (JsonElement element : list) {
                    requireDevice(Json.num(element.getAsJsonObject(), "device_id", 0));
                }
                JsonArray deleted = new JsonArray();
                for (JsonElement element : list) {
                    int id = Json.num(element.getAsJsonObject(), "device_id", 0);
                    JsonObject device = devices.get(id);
                    if (device == null) {
                        continue;
                    }
                    if (isInterfaceParent(device)) {
                        for (Integer child : childrenOf(device)) {
                            removeDevice(child, out);
                        }
                    }
                    JsonArray keys = panelSubDevices.get(id);
                    if (keys != null) {
                        // 智能面板的按键设备随面板一起删除
                        for (JsonElement key : keys) {
                            int keyId = Json.num(key.getAsJsonObject(), "device_id", 0);
                            if (devices.containsKey(keyId)) {
                                removeDevice(keyId, out);
                                deleted.add(Json.of("device_id", keyId));
                            }
                        }
                    }
                    removeDevice(id, out);
                    deleted.add(Json.of("device_id", id));
                }
                cfgVersion++;
                report(out, "device_mgmt", "device_del", Json.of("device_list", deleted));
                break;
            }
            case "device_add":
                addDevice(user, dev, out);
                break;
            case "device_cmd_query": {
                int id = Json.num(dev, "device_id", 0);
                requireDevice(id);
                JsonArray cmds = cmdLists.get(id);
                out.reply.add("device", Json.of("device_id", id, "ctrl_list", cmds == null ? new JsonArray() : cmds.deepCopy()));
                break;
            }
            case "smart_panel_query":
                querySmartPanel(dev, out);
                break;
            case "DL_id_query": {
                int id = Json.num(dev, "device_id", 0);
                requireLock(id);
                JsonArray list = new JsonArray();
                for (JsonObject lockUser : lockUsers(id)) {
                    list.add(Json.of("DL_id", Json.num(lockUser, "DL_id", 0), "type", Json.num(lockUser, "type", 1),
                            "name", Json.str(lockUser, "name", "")));
                }
                out.reply.add("device", Json.of("device_id", id, "DL_id_list", list));
                break;
            }
            case "DL_id_add": {
                int id = Json.num(dev, "device_id", 0);
                requireLock(id);
                int dlId = Json.num(dev, "DL_id", -1);
                int type = Json.num(dev, "type", 1);
                String pwd = Json.str(dev, "pwd", "");
                if (dlId < 0 || dlId > 99) {
                    throw new Fail(DOOR_ID_ERROR, "门锁用户ID错误");
                }
                if (type == 1 && !pwd.matches("\\d{6,10}")) {
                    throw new Fail(901, "密码格式错误");
                }
                for (JsonObject lockUser : lockUsers(id)) {
                    if (Json.num(lockUser, "DL_id", -1) == dlId && Json.num(lockUser, "type", 0) == type) {
                        throw new Fail(DOOR_USER_EXIST, "门锁用户已存在");
                    }
                    if (type == 1 && pwd.equals(Json.str(lockUser, "pwd", null))) {
                        throw new Fail(1003, "门锁密码已存在");
                    }
                }
                lockUsers(id).add(Json.of("DL_id", dlId, "type", type, "permission", Json.num(dev, "permission", 1),
                        "name", Json.str(dev, "name", ""), "pwd", pwd, "valid_time", Json.lng(dev, "valid_time", 0)));
                report(out, "device_mgmt", "DL_id_add", Json.of("device", Json.of("device_id", id, "DL_id", dlId,
                        "type", type, "name", Json.str(dev, "name", ""))));
                break;
            }
            case "DL_id_edit": {
                int id = Json.num(dev, "device_id", 0);
                requireLock(id);
                JsonObject lockUser = lockUser(id, Json.num(dev, "DL_id", -1), Json.num(dev, "type", 1));
                lockUser.addProperty("name", Json.str(dev, "name", ""));
                report(out, "device_mgmt", "DL_id_edit", Json.of("device", Json.of("device_id", id,
                        "DL_id", Json.num(lockUser, "DL_id", 0), "type", Json.num(lockUser, "type", 1),
                        "name", Json.str(lockUser, "name", ""))));
                break;
            }
            case "DL_id_del": {
                int id = Json.num(dev, "device_id", 0);
                requireLock(id);
                int dlId = Json.num(dev, "DL_id", -1);
                int type = Json.num(dev, "type", 1);
                List<JsonObject> removed = new ArrayList<>();
                if (dlId < 0) {
                    for (JsonObject lockUser : lockUsers(id)) {
                        if (Json.num(lockUser, "type", 0) == type) {
                            removed.add(lockUser);
                        }
                    }
                } else {
                    removed.add(lockUser(id, dlId, type));
                }
                lockUsers(id).removeAll(removed);
                for (JsonObject lockUser : removed) {
                    report(out, "device_mgmt", "DL_id_del", Json.of("device", Json.of("device_id", id,
                            "DL_id", Json.num(lockUser, "DL_id", 0), "type", type, "name", Json.str(lockUser, "name", ""))));
                }
                break;
            }
            case "DL_id_sync": {
                int id = Json.num(dev, "device_id", 0);
                requireLock(id);
                // 同步：把门锁上的用户逐个上报
                for (JsonObject lockUser : lockUsers(id)) {
                    report(out, "device_mgmt", "DL_id_add", Json.of("device", Json.of("device_id", id,
                            "DL_id", Json.num(lockUser, "DL_id", 0), "type", Json.num(lockUser, "type", 1),
                            "name", Json.str(lockUser, "name", ""))));
                }
                break;
            }
            case "device_bind": {
                int id = Json.num(dev, "device_id", 0);
                requireDevice(id);
                int bindId = Json.num(dev, "bind_device_id", -1);
                if (bindId < 0) {
                    ioBinds.remove(id);
                } else {
                    requireDevice(bindId);
                    ioBinds.put(id, bindId);
                }
                break;
            }
            case "device_bind_query": {
                int id = Json.num(dev, "device_id", 0);
                requireDevice(id);
                Integer bindId = ioBinds.get(id);
                out.reply.add("device", Json.of("device_id", id, "bind_device_id", bindId == null ? -1 : bindId));
                break;
            }
            case "device_multi_bind": {
                int id = Json.num(dev, "device_id", 0);
                requireDevice(id);
                JsonArray list = Json.arr(dev, "device_list");
                JsonArray bound = new JsonArray();
                if (list != null) {
                    for (JsonElement element : list) {
                        int bindId = Json.num(element.getAsJsonObject(), "bind_deviceId", -1);
                        requireDevice(bindId);
                        bound.add(Json.of("bind_deviceId", bindId, "device_name", deviceName(bindId)));
                    }
                }
                multiBinds.put(id, bound);
                // 面板 id 也可能放在 room_id 中（三合一面板绑定空调网关的子设备）
                int other = Json.num(dev, "room_id", -1);
                if (other != id && devices.containsKey(other)) {
                    multiBinds.put(other, bound.deepCopy());
                }
                break;
            }
            case "device_multi_bind_query": {
                int id = Json.num(dev, "device_id", 0);
                requireDevice(id);
                JsonArray bound = multiBinds.get(id);
                JsonObject reply = Json.of("device_id", id, "device_list", bound == null ? new JsonArray() : bound.deepCopy());
                if (bound != null && bound.size() > 0) {
                    // 被绑定设备所属的空调网关
                    JsonObject first = devices.get(Json.num(bound.get(0).getAsJsonObject(), "bind_deviceId", -1));
                    for (JsonObject device : devices.values()) {
                        if (first != null && isInterfaceParent(device)
                                && Json.str(device, "product_type", "").equals(Json.str(first, "product_type", ""))
                                && Json.num(device, "product_id", -1) == Json.num(first, "product_id", -2)) {
                            reply.addProperty("acgateway_deviceId", Json.num(device, "device_id", 0));
                        }
                    }
                }
                out.reply.add("device", reply);
                break;
            }
            default:
                throw Fail.unsupported();
        }
    }

    private void requireLock(int id) throws Fail {
        if (!"Door Lock".equals(Json.str(requireDevice(id), "product_type", ""))) {
            throw new Fail(DEVICE_ID_ERROR, "不是门锁");
        }
    }

    private List<JsonObject> lockUsers(int id) {
        List<JsonObject> list = doorLockUsers.get(id);
        if (list == null) {
            list = new ArrayList<>();
            doorLockUsers.put(id, list);
        }
        return list;
    }

    /**
     * 开锁密码为“随机码 + 密码”经 AES（ECB，PKCS5，密钥取 UTF-8 字节补 0 到 16 字节）加密后的十六进制；
     * 解密后须为本次随机码加上门锁某个用户的密码
     */
    private boolean isLockPassword(int id, String hex, String code) {
        try {
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(DOOR_LOCK_KEY.getBytes(StandardCharsets.UTF_8), 16), "AES"));
            String plain = new String(cipher.doFinal(data), StandardCharsets.UTF_8);
            for (JsonObject lockUser : lockUsers(id)) {
                String pwd = Json.str(lockUser, "pwd", "");
                if (!pwd.isEmpty() && plain.equals(code + pwd)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // 不是用这个密钥加密的密码
        }
        return false;
    }

    private JsonObject lockUser(int id, int dlId, int type) throws Fail {
        for (JsonObject lockUser : lockUsers(id)) {
            if (Json.num(lockUser, "DL_id", -1) == dlId && Json.num(lockUser, "type", 0) == type) {
                return lockUser;
            }
        }
        throw new Fail(DOOR_ID_ERROR, "门锁用户ID错误");
    }

    private void editDevice(String user, JsonObject dev, Out out) throws Fail {
        int id = Json.num(dev, "device_id", 0);
        JsonObject device = requireDevice(id);
        if (Json.has(dev, "device_name") && Json.str(dev, "device_name", "").trim().isEmpty()) {
            throw new Fail(PARAM_WRONG, "名称不能为空");
        }
        int roomId = Json.num(dev, "room_id", Json.num(device, "room_id", -1));
        if (roomId != -1 && !rooms.containsKey(roomId)) {
            throw new Fail(PARAM_WRONG, "房间不存在");
        }
        // 空调网关的分机：室外机与室内机地址（同一空调网关下不能重复）
        boolean acAddress = Json.has(dev, "acoutside_id") || Json.has(dev, "acgateway_id");
        int outId = Json.num(dev, "acoutside_id", Json.num(device, "acoutside_id", -1));
        int acId = Json.num(dev, "acgateway_id", Json.num(device, "acgateway_id", -1));
        if (acAddress && outId != -1 && acId != -1) {
            for (JsonObject other : devices.values()) {
                if (other != device && "AC gateway".equals(Json.str(other, "product_type", ""))
                        && Json.num(other, "product_id", -1) == Json.num(device, "product_id", -2)
                        && Json.num(other, "acoutside_id", -2) == outId && Json.num(other, "acgateway_id", -2) == acId) {
                    throw new Fail(DEVICE_EXIST, "设备已存在");
                }
            }
        }
        // 编辑后仍（或成为）空调组时，device_list 为组成员
        boolean group = "AC gateway".equals(Json.str(device, "product_type", "")) && !isInterfaceParent(device)
                && (outId == -1 || acId == -1);
        JsonArray members = null;
        if (group && Json.has(dev, "device_list")) {
            members = new JsonArray();
            for (JsonElement element : Json.arr(dev, "device_list")) {
                int memberId = Json.num(element.getAsJsonObject(), "device_id", 0);
                requireDevice(memberId);
                members.add(Json.of("device_id", memberId));
            }
        }
        for (String key : new String[]{"device_name", "device_attr", "bind_cateye", "type_id"}) {
            if (Json.has(dev, key)) {
                device.addProperty(key, Json.str(dev, key, ""));
            }
        }
        device.addProperty("room_id", roomId);
        if (Json.has(dev, "bind_alarm")) {
            device.addProperty("bind_alarm", Json.num(dev, "bind_alarm", 0));
        }
        device.addProperty("is_new", 0);
        if (Json.has(dev, "ctrl_list")) {
            JsonArray cmds = new JsonArray();
            for (JsonElement element : Json.arr(dev, "ctrl_list")) {
                JsonObject cmd = element.getAsJsonObject().deepCopy();
                cmd.remove("autoId");
                cmd.addProperty("device_id", id);
                cmds.add(cmd);
            }
            cmdLists.put(id, cmds);
        }
        JsonObject edited = Json.of("device_id", id, "device_name", Json.str(device, "device_name", ""),
                "device_attr", Json.str(device, "device_attr", ""), "room_id", roomId,
                "bind_alarm", Json.num(device, "bind_alarm", 0), "bind_cateye", Json.str(device, "bind_cateye", ""),
                "type_id", Json.str(device, "type_id", ""));
        if (Json.has(dev, "device_list")) {
            edited.add("device_list", Json.arr(dev, "device_list").deepCopy());
        } else if (Json.has(fullDevice(id), "device_list")) { // 没带 device_list 的编辑：上报网关保留的绑定
            edited.add("device_list", Json.arr(fullDevice(id), "device_list"));
        }
        if (acAddress) {
            device.addProperty("acoutside_id", outId);
            device.addProperty("acgateway_id", acId);
            edited.addProperty("acoutside_id", outId);
            edited.addProperty("acgateway_id", acId);
        }
        if (members != null) {
            acGroups.put(id, members);
            // 批量控制界面按 control_device_list 更新组成员
            edited.add("control_device_list", members.deepCopy());
        } else if (acAddress && !group) {
            acGroups.remove(id);
        }
        if (Json.has(dev, "smart_panel_addr") || Json.has(dev, "smart_panel_key_type")) {
            device.addProperty("smart_panel_addr", Json.num(dev, "smart_panel_addr", 0));
            device.addProperty("smart_panel_key_type", Json.num(dev, "smart_panel_key_type", 0));
            if (Json.has(dev, "smart_panel_key_list")) {
                device.add("smart_panel_key_list", Json.arr(dev, "smart_panel_key_list").deepCopy());
            }
            edited.addProperty("smart_panel_addr", Json.num(device, "smart_panel_addr", 0));
            edited.addProperty("smart_panel_key_type", Json.num(device, "smart_panel_key_type", 0));
        }
        renameInSmart(id);
        cfgVersion++;
        if ("AC gateway".equals(Json.str(device, "product_type", ""))) { // 空调网关重新上报编辑后的分机（网关管理界面据此刷新）
            report(out, "device_mgmt", "device_report", Json.of("device", fullDevice(id)));
        }
        report(out, "device_mgmt", "device_edit", Json.of("device", edited));
    }

    /**
     * 设备改名后防区中的传感器名随之改变
     */
    private void renameInSmart(int id) {
        for (JsonObject zone : zones.values()) {
            JsonArray sensors = Json.arr(zone, "sensors");
            if (sensors == null) {
                continue;
            }
            for (JsonElement element : sensors) {
                JsonObject sensor = element.getAsJsonObject();
                if (Json.num(sensor, "device_id", 0) == id) {
                    sensor.addProperty("sensor_name", deviceName(id));
                }
            }
        }
    }

    /**
     * 删除设备及其引用：防区传感器、场景/定时/联动中的指令
     */
    private void removeDevice(int id, Out out) {
        devices.remove(id);
        status.remove(id);
        cmdLists.remove(id);
        panelSubDevices.remove(id);
        for (JsonArray keys : panelSubDevices.values()) {
            removeFrom(keys, "device_id", id);
        }
        deviceUpdateStates.remove(id);
        ioBinds.remove(id);
        multiBinds.remove(id);
        doorLockUsers.remove(id);
        acGroups.remove(id);
        for (JsonArray members : acGroups.values()) {
            removeFrom(members, "device_id", id);
        }
        for (JsonArray allowed : permissions.values()) {
            removeFrom(allowed, "device_id", id);
        }
        for (JsonObject zone : zones.values()) {
            if (removeFrom(Json.arr(zone, "sensors"), "device_id", id)) {
                report(out, "zone_mgmt", "zone_edit", Json.of("zone", zone.deepCopy()));
            }
        }
        for (JsonObject scene : scenes.values()) {
            if (removeDeviceInstructs(Json.arr(scene, "instructs"), id)) {
                report(out, "scene_mgmt", "scene_edit", Json.of("scene", scene.deepCopy()));
            }
        }
        for (JsonObject timer : timers.values()) {
            if (removeDeviceInstructs(Json.arr(timer, "instructs"), id)) {
                report(out, "timer_mgmt", "timer_edit", Json.of("timer", timer.deepCopy()));
            }
        }
        for (JsonObject linkage : linkages.values()) {
            boolean changed = removeFrom(Json.arr(linkage, "conditions"), "device_id", id);
            changed |= removeDeviceInstructs(Json.arr(linkage, "results"), id);
            if (changed) {
                report(out, "linkage_mgmt", "linkage_edit", Json.of("linkage", linkage.deepCopy()));
            }
        }
        for (JsonArray quick : quickDevices.values()) {
            removeFrom(quick, "device_id", id);
        }
    }

    private static boolean removeFrom(JsonArray array, String key, int id) {
        if (array == null) {
            return false;
        }
        boolean removed = false;
        Iterator<JsonElement> it = array.iterator();
        while (it.hasNext()) {
            if (Json.num(it.next().getAsJsonObject(), key, -1) == id) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    /**
     * 场景/定时/联动结果中 device_type（或 type）为 0 的设备指令
     */
    private static boolean removeDeviceInstructs(JsonArray array, int id) {
        if (array == null) {
            return false;
        }
        boolean removed = false;
        Iterator<JsonElement> it = array.iterator();
        while (it.hasNext()) {
            JsonObject item = it.next().getAsJsonObject();
            int type = Json.num(item, "device_type", Json.num(item, "type", 0));
            if (type == 0 && Json.num(item, "device_id", -1) == id) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    private void addDevice(String user, JsonObject dev, Out out) throws Fail {
        requireAdmin(user);
        if (dev == null) {
            throw new Fail(PARAM_WRONG, "参数错误");
        }
        if (Json.has(dev, "smart_panel_addr") || Json.has(dev, "smart_panel_key_list")) {
            addSmartPanel(dev, out);
            return;
        }
        // 接口设备（红外、串口、空调网关）的子设备：mac 为父设备产品类型，ctrl_id 为产品编号
        String parentType = Json.str(dev, "mac", "");
        int productId = Json.num(dev, "ctrl_id", -1);
        JsonObject parent = null;
        for (JsonObject device : devices.values()) {
            if (isInterfaceParent(device) && parentType.equals(Json.str(device, "product_type", ""))
                    && Json.num(device, "product_id", -2) == productId) {
                parent = device;
            }
        }
        if (parent == null) {
            throw new Fail(DEVICE_ID_ERROR, "所属设备不存在");
        }
        String deviceName = Json.str(dev, "device_name", "").trim();
        if (deviceName.isEmpty()) {
            throw new Fail(PARAM_WRONG, "名称不能为空");
        }
        int outId = Json.num(dev, "acoutside_id", -1);
        int acId = Json.num(dev, "acgateway_id", -1);
        if ("AC gateway".equals(parentType) && outId != -1 && acId != -1) {
            for (Integer child : childrenOf(parent)) {
                JsonObject other = devices.get(child);
                if (Json.num(other, "acoutside_id", -2) == outId && Json.num(other, "acgateway_id", -2) == acId) {
                    throw new Fail(DEVICE_EXIST, "设备已存在");
                }
            }
        }
        // 类型（type，或 title）为可选属性列表中的序号
        int type = Json.num(dev, "type", Json.num(dev, "title", -1));
        String attr;
        if (Json.has(dev, "device_attr")) {
            attr = Json.str(dev, "device_attr", "");
        } else if ("IR".equals(parentType)) {
            attr = IR_ATTRS[type >= 0 && type < IR_ATTRS.length ? type : IR_ATTRS.length - 1];
        } else if ("AC gateway".equals(parentType)) {
            attr = "CentralAC";
        } else {
            attr = DT_ATTRS[type >= 0 && type < DT_ATTRS.length ? type : DT_ATTRS.length - 1];
        }
        // 空调组（地址不全）的成员
        JsonArray members = null;
        if ("AC gateway".equals(parentType) && (outId == -1 || acId == -1) && Json.has(dev, "control_device_list")) {
            members = new JsonArray();
            for (JsonElement element : Json.arr(dev, "control_device_list")) {
                int memberId = Json.num(element.getAsJsonObject(), "device_id", 0);
                requireDevice(memberId);
                members.add(Json.of("device_id", memberId));
            }
        }
        int roomId = -1;
        String roomName = Json.str(dev, "room_name", "");
        for (JsonObject room : rooms.values()) {
            if (roomName.equals(Json.str(room, "room_name", null))) {
                roomId = Json.num(room, "room_id", -1);
            }
        }
        int id = nextId(devices);
        JsonObject device = device(id, deviceName, parentType, attr, Json.str(parent, "device_model", ""), roomId);
        device.addProperty("product_id", productId);
        device.addProperty("acoutside_id", outId);
        device.addProperty("acgateway_id", acId);
        String createTime = Json.str(dev, "create_time", "");
        if (!createTime.isEmpty()) {
            device.addProperty("create_time", createTime);
        }
        JsonObject deviceStatus = "AC gateway".equals(parentType)
                ? Json.of("sys_mode", "off", "wind_level", "m", "coolpoint", 2600, "heatpoint", 2200, "curr_temp", 2600)
                : new JsonObject();
        putDevice(device, deviceStatus);
        if (members != null && isAcGroup(device)) {
            acGroups.put(id, members);
        }
        grantNewDevice(id);
        cfgVersion++;
        JsonObject added = Json.of("device_id", id, "product_type", parentType, "device_attr", attr,
                "device_name", deviceName, "room_id", roomId, "parent_id", Json.num(parent, "device_id", -1),
                "create_time", Json.str(device, "create_time", ""), "acoutside_id", outId, "acgateway_id", acId,
                "device_status", deviceStatus.deepCopy());
        if (Json.has(dev, "control_device_list")) {
            added.add("control_device_list", Json.arr(dev, "control_device_list").deepCopy());
        }
        report(out, "device_mgmt", "device_add", Json.of("device", added.deepCopy()));
        out.reply.add("device", added);
    }

    /**
     * 智能面板：面板本身和每个按键各成为一个设备，按键设备绑定在面板上（sub_device_id）
     */
    private void addSmartPanel(JsonObject dev, Out out) throws Fail {
        String deviceName = Json.str(dev, "device_name", "").trim();
        if (deviceName.isEmpty()) {
            throw new Fail(PARAM_WRONG, "名称不能为空");
        }
        int addr = Json.num(dev, "smart_panel_addr", 0);
        for (JsonObject device : devices.values()) {
            if (Json.has(device, "smart_panel_addr") && Json.num(device, "smart_panel_addr", -1) == addr) {
                throw new Fail(DEVICE_EXIST, "设备已存在");
            }
        }
        int roomId = Json.num(dev, "room_id", -1);
        int id = nextId(devices);
        String type = Json.str(dev, "product_type", "smart panel");
        // 型号按键数：2、4 键为 SC344，1、3、6 键为 SC343
        int keyType = Json.num(dev, "smart_panel_key_type", 0);
        String model = keyType == 2 || keyType == 4 ? "SC344" : "SC343";
        JsonObject panel = device(id, deviceName, type, "smartPanel", model, rooms.containsKey(roomId) ? roomId : -1);
        panel.addProperty("smart_panel_addr", addr);
        panel.addProperty("smart_panel_key_type", Json.num(dev, "smart_panel_key_type", 0));
        JsonArray keys = Json.arr(dev, "smart_panel_key_list");
        panel.add("smart_panel_key_list", keys == null ? new JsonArray() : keys.deepCopy());
        putDevice(panel, Json.of("state", "online"));
        grantNewDevice(id);
        report(out, "device_mgmt", "device_report", Json.of("device", fullDevice(id)));
        JsonArray subs = new JsonArray();
        if (keys != null) {
            for (JsonElement element : keys) {
                JsonObject key = element.getAsJsonObject();
                int subId = nextId(devices);
                String keyName = Json.str(key, "name", deviceName + Json.num(key, "key_num", 0));
                JsonObject sub = device(subId, keyName, "On/Off Light", Json.str(key, "device_attr", "Light"), model,
                        Json.num(panel, "room_id", -1));
                sub.addProperty("product_id", Json.num(panel, "product_id", 0));
                sub.addProperty("smart_panel_id", id);
                sub.addProperty("end_point", Json.num(key, "key_num", 1));
                putDevice(sub, Json.of("state", "off"));
                grantNewDevice(subId);
                report(out, "device_mgmt", "device_report", Json.of("device", fullDevice(subId)));
                subs.add(Json.of("device_id", subId));
            }
        }
        panelSubDevices.put(id, subs);
        cfgVersion++;
        JsonObject added = Json.of("device_id", id, "sub_device_id", subs);
        report(out, "device_mgmt", "device_add", Json.of("device", added.deepCopy()));
        out.reply.add("device", added);
    }

    private void querySmartPanel(JsonObject dev, Out out) throws Fail {
        if (dev != null && Json.has(dev, "device_id")) {
            int id = Json.num(dev, "device_id", 0);
            JsonObject panel = requireDevice(id);
            if (!panelSubDevices.containsKey(id)) {
                throw new Fail(DEVICE_ID_ERROR, "不是智能面板");
            }
            JsonObject reply = fullDevice(id);
            reply.add("sub_device_id", panelSubDevices.get(id).deepCopy());
            reply.add("device_status", status.get(id).deepCopy());
            reply.addProperty("smart_panel_addr", Json.num(panel, "smart_panel_addr", 0));
            out.reply.add("device", reply);
            return;
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, JsonArray> entry : panelSubDevices.entrySet()) {
            list.add(Json.of("device_id", entry.getKey(), "sub_device_id", entry.getValue().deepCopy()));
        }
        out.reply.add("device_list", list);
    }

    private void handleQuickDevices(String user, String name, JsonObject req, Out out) throws Fail {
        switch (name) {
            case "appshortcut_query": {
                JsonArray list = quickDevices.get(user);
                out.reply.add("device_list", list == null ? new JsonArray() : list.deepCopy());
                break;
            }
            case "appshortcut_set": {
                JsonArray list = Json.arr(req, "device_list");
                JsonArray stored = new JsonArray();
                if (list != null) {
                    for (JsonElement element : list) {
                        int id = Json.num(element.getAsJsonObject(), "device_id", 0);
                        requireDevice(id);
                        stored.add(Json.of("device_id", id));
                    }
                }
                quickDevices.put(user, stored);
                break;
            }
            default:
                throw Fail.unsupported();
        }
    }

    // ================================================================== 控制

    private void handleControl(String name, JsonObject req, Out out) throws Fail {
        JsonObject dev = Json.obj(req, "device");
        switch (name) {
            case "device_control": {
                int id = Json.num(dev, "device_id", 0);
                requireDevice(id);
                JsonObject cmd = Json.obj(dev, "device_status");
                if (cmd == null || cmd.size() == 0) {
                    throw new Fail(PARAM_WRONG, "参数错误");
                }
                control(id, cmd, out);
                out.reply.add("device", Json.of("device_id", id, "device_status", status.get(id).deepCopy()));
                break;
            }
            case "device_state_get": {
                int id = Json.num(dev, "device_id", 0);
                requireDevice(id);
                out.reply.add("device", Json.of("device_id", id, "device_status", status.get(id).deepCopy()));
                break;
            }
            case "identify": {
                int nodeId = Json.num(dev, "node_id", -1);
                int endPoint = Json.num(dev, "end_point", -1);
                for (JsonObject device : devices.values()) {
                    if (Json.num(device, "node_id", -2) == nodeId
                            && (endPoint < 0 || Json.num(device, "end_point", -2) == endPoint)) {
                        System.out.println("[stand-in] 设备识别（闪烁）：" + Json.str(device, "device_name", ""));
                        return;
                    }
                }
                throw new Fail(DEVICE_ID_ERROR, "设备ID错误");
            }
            case "doorlock_request_open": {
                int id = Json.num(dev, "device_id", 0);
                requireLock(id);
                String code = Cloud.randomHex(4);
                devices.get(id).addProperty("random_code", code);
                out.reply.add("device", Json.of("device_id", id, "random_code", code));
                break;
            }
            case "ir_learn": {
                int id = Json.num(dev, "device_id", 0);
                requireDevice(id);
                String cmdName = Json.str(dev, "id", "");
                int index = Json.num(dev, "control", 0);
                JsonArray cmds = cmdLists.get(id);
                if (cmds == null) {
                    cmds = new JsonArray();
                    cmdLists.put(id, cmds);
                }
                removeFrom(cmds, "index", index);
                cmds.add(Json.of("device_id", id, "name", cmdName, "index", index, "is_study", 1));
                break;
            }
            default:
                throw Fail.unsupported();
        }
    }

    /**
     * 执行一条控制命令：按产品类型更新状态，上报新状态，再检查联动
     */
    void control(int id, JsonObject cmd, Out out) throws Fail {
        JsonObject device = devices.get(id);
        if (device == null) {
            return;
        }
        JsonObject st = status.get(id);
        String type = Json.str(device, "product_type", "");
        switch (type) {
            case "Window Covering Device": {
                if (Json.has(cmd, "level")) {
                    int level = Math.max(0, Math.min(100, Json.num(cmd, "level", 0)));
                    st.addProperty("level", level);
                    st.addProperty("state", "stop");
                } else {
                    String state = Json.str(cmd, "state", "stop");
                    st.addProperty("state", state);
                    if ("on".equals(state)) {
                        st.addProperty("level", 100);
                    } else if ("off".equals(state)) {
                        st.addProperty("level", 0);
                    }
                }
                break;
            }
            case "Dimmable Light": {
                Json.merge(st, cmd);
                if (Json.has(cmd, "level") && !Json.has(cmd, "state")) {
                    st.addProperty("state", Json.num(cmd, "level", 0) > 0 ? "on" : "off");
                }
                break;
            }
            case "Door Lock": {
                if ("on".equals(Json.str(cmd, "state", ""))) {
                    String pwd = Json.str(cmd, "pwd", "");
                    String code = Json.str(device, "random_code", "");
                    if (pwd.isEmpty() || code.isEmpty() || !isLockPassword(id, pwd, code)) {
                        throw new Fail(DOOR_PWD_ERROR, "门锁密码错误");
                    }
                    // 一次性随机码用过即失效
                    device.remove("random_code");
                    st.addProperty("state", "on");
                    addMessage(out, "door_record", id, deviceName(id), "远程开锁");
                    final int lockId = id;
                    later.run(5000, this, new Task() {
                        @Override
                        public void run(Out lockOut) {
                            JsonObject lockStatus = status.get(lockId);
                            if (lockStatus != null && "on".equals(Json.str(lockStatus, "state", ""))) {
                                lockStatus.addProperty("state", "off");
                                stateReport(lockOut, lockId);
                            }
                        }
                    });
                } else {
                    st.addProperty("state", Json.str(cmd, "state", "off"));
                }
                break;
            }
            case "Mains Power Outlet": {
                Json.merge(st, cmd);
                if (Json.has(st, "power")) {
                    st.addProperty("power", "on".equals(Json.str(st, "state", "")) ? 1200 : 0);
                }
                break;
            }
            case "IR":
            case "Data Transport": {
                // 指令发出即可，状态记下最近一条
                JsonObject last = new JsonObject();
                if (Json.has(cmd, "id")) {
                    last.addProperty("name", Json.str(cmd, "id", ""));
                }
                if (Json.has(cmd, "state")) {
                    last.addProperty("state", Json.str(cmd, "state", ""));
                }
                if (Json.has(cmd, "cmd")) {
                    last.addProperty("cmd", Json.str(cmd, "cmd", ""));
                }
                Json.merge(st, last);
                break;
            }
            case "Background Music": {
                // ZigBee 音乐的指令码 A5 <命令> <参数> <校验> 5A：07 音源，0D 音量；其余命令照常记下
                String code = Json.str(cmd, "cmd", "");
                if (code.startsWith("A507") || code.startsWith("A50D")) {
                    st.addProperty(code.startsWith("A507") ? "source" : "volume", Integer.parseInt(code.substring(4, 6), 16));
                    break;
                }
            }
            default: {
                JsonObject copy = cmd.deepCopy();
                copy.remove("pwd");
                Json.merge(st, copy);
                break;
            }
        }
        stateReport(out, id);
        checkLinkages(id, out);
        if ("IAS Zone".equals(type)) {
            checkAlarm(id, out);
        }
        JsonArray members = acGroups.get(id);
        if (members != null) {
            // 空调组：命令发给每个成员
            for (JsonElement element : members) {
                int memberId = Json.num(element.getAsJsonObject(), "device_id", 0);
                if (memberId != id && !acGroups.containsKey(memberId)) {
                    control(memberId, cmd, out);
                }
            }
        }
    }

    void stateReport(Out out, int id) {
        report(out, "control_mgmt", "device_state_report",
                Json.of("device", Json.of("device_id", id, "device_status", status.get(id).deepCopy())));
    }

    /**
     * 处于布防中的防区里的传感器触发时记一条报警消息
     */
    private void checkAlarm(int id, Out out) {
        JsonObject st = status.get(id);
        if (!"on".equals(Json.str(st, "status", Json.str(st, "state", "")))) {
            return;
        }
        for (JsonObject zone : zones.values()) {
            if (!zone.get("on_defence").getAsBoolean()) {
                continue;
            }
            JsonArray sensors = Json.arr(zone, "sensors");
            if (sensors == null) {
                continue;
            }
            for (JsonElement element : sensors) {
                if (Json.num(element.getAsJsonObject(), "device_id", 0) == id) {
                    addMessage(out, "alarm_record", id, deviceName(id), Json.str(zone, "zone_name", "") + "防区报警");
                    return;
                }
            }
        }
    }

    // ================================================================== 联动

    private void checkLinkages(int deviceId, Out out) {
        for (JsonObject linkage : new ArrayList<>(linkages.values())) {
            if (!"on".equals(Json.str(linkage, "state", ""))) {
                continue;
            }
            JsonArray conditions = Json.arr(linkage, "conditions");
            if (conditions == null || conditions.size() == 0) {
                continue;
            }
            boolean involved = false;
            boolean all = true;
            for (JsonElement element : conditions) {
                JsonObject condition = element.getAsJsonObject();
                int id = Json.num(condition, "device_id", 0);
                if (id == deviceId) {
                    involved = true;
                }
                if (!matches(condition, status.get(id))) {
                    all = false;
                }
            }
            if (!involved || !all || !inLinkageTime(linkage)) {
                continue;
            }
            final JsonArray results = Json.arr(linkage, "results");
            if (results == null) {
                continue;
            }
            // 联动的延时为毫秒
            int delay = Json.num(linkage, "delay", 0);
            if (delay <= 0) {
                runResults(results, out);
            } else {
                final JsonArray copy = results.deepCopy();
                later.run(delay, this, new Task() {
                    @Override
                    public void run(Out delayed) {
                        runResults(copy, delayed);
                    }
                });
            }
        }
    }

    private void runResults(JsonArray results, Out out) {
        for (JsonElement element : results) {
            JsonObject result = element.getAsJsonObject();
            try {
                if (Json.num(result, "type", 0) == 1) {
                    executeScene(Json.num(result, "scene_id", 0), out);
                } else {
                    JsonObject cmd = Json.obj(result, "device_status");
                    if (cmd != null && cmd.size() > 0) {
                        control(Json.num(result, "device_id", 0), cmd, out);
                    }
                }
            } catch (Fail ignored) {
                // 结果中的设备已不存在或命令不可执行时跳过
            }
        }
    }

    /**
     * condition：0 开关量相等，1 =，2 <，3 >，4 <=，5 >=
     */
    private static boolean matches(JsonObject condition, JsonObject current) {
        JsonObject wanted = Json.obj(condition, "device_status");
        if (wanted == null || current == null) {
            return false;
        }
        int op = Json.num(condition, "condition", 0);
        for (Map.Entry<String, JsonElement> entry : wanted.entrySet()) {
            JsonElement now = current.get(entry.getKey());
            if (now == null || now.isJsonNull() || !entry.getValue().isJsonPrimitive()) {
                return false;
            }
            if (op <= 1) {
                if (!now.getAsString().equals(entry.getValue().getAsString())) {
                    return false;
                }
                continue;
            }
            double a;
            double b;
            try {
                a = now.getAsDouble();
                b = entry.getValue().getAsDouble();
            } catch (NumberFormatException e) {
                return false;
            }
            boolean ok = op == 2 ? a < b : op == 3 ? a > b : op == 4 ? a <= b : a >= b;
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /**
     * time_mode 为 0 时全天有效，否则在 timer 的时间段与星期内有效
     */
    private static boolean inLinkageTime(JsonObject linkage) {
        if (Json.num(linkage, "time_mode", 0) == 0) {
            return true;
        }
        JsonObject timer = Json.obj(linkage, "timer");
        if (timer == null) {
            return true;
        }
        Calendar now = Calendar.getInstance();
        int repeat = Json.num(timer, "repeat", 0x7F);
        if (repeat != 0 && (repeat & (1 << (now.get(Calendar.DAY_OF_WEEK) - 1))) == 0) {
            return false;
        }
        String hhmm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(now.getTime());
        String start = Json.str(timer, "start_time", "00:00");
        String end = Json.str(timer, "end_time", "23:59");
        if (start.compareTo(end) <= 0) {
            return hhmm.compareTo(start) >= 0 && hhmm.compareTo(end) <= 0;
        }
        return hhmm.compareTo(start) >= 0 || hhmm.compareTo(end) <= 0;
    }

    // ================================================================== 房间

    private void handleRoom(String user, String name, JsonObject req, Out out) throws Fail {
        switch (name) {
            case "room_query": {
                JsonArray list = new JsonArray();
                for (JsonObject room : rooms.values()) {
                    list.add(room.deepCopy());
                }
                out.reply.add("room_list", list);
                break;
            }
            case "room_add": {
                requireAdmin(user);
                JsonObject room = Json.obj(req, "room");
                String roomName = Json.str(room != null ? room : req, "room_name", "").trim();
                checkRoomName(roomName, -1);
                int id = nextId(rooms);
                JsonObject added = Json.of("room_id", id, "room_name", roomName);
                rooms.put(id, added);
                cfgVersion++;
                report(out, "room_mgmt", "room_add", Json.of("room", added.deepCopy()));
                out.reply.add("room", added.deepCopy());
                break;
            }
            case "room_edit": {
                requireAdmin(user);
                JsonObject room = Json.obj(req, "room");
                int id = Json.num(room, "room_id", -1);
                JsonObject stored = rooms.get(id);
                if (stored == null) {
                    throw new Fail(PARAM_WRONG, "房间不存在");
                }
                String roomName = Json.str(room, "room_name", "").trim();
                checkRoomName(roomName, id);
                stored.addProperty("room_name", roomName);
                cfgVersion++;
                report(out, "room_mgmt", "room_edit", Json.of("room", stored.deepCopy()));
                out.reply.add("room", stored.deepCopy());
                break;
            }
            case "room_del": {
                requireAdmin(user);
                JsonArray list = Json.arr(req, "room_list");
                if (list == null || list.size() == 0) {
                    throw new Fail(PARAM_WRONG, "参数错误");
                }
                JsonArray deleted = new JsonArray();
                for (JsonElement element : list) {
                    int id = Json.num(element.getAsJsonObject(), "room_id", -1);
                    if (rooms.remove(id) == null) {
                        continue;
                    }
                    deleted.add(Json.of("room_id", id));
                    // 房间里的设备回到“默认房间”
                    for (JsonObject device : devices.values()) {
                        if (Json.num(device, "room_id", -1) == id) {
                            device.addProperty("room_id", -1);
                            report(out, "device_mgmt", "device_edit", Json.of("device", Json.of(
                                    "device_id", Json.num(device, "device_id", 0),
                                    "device_name", Json.str(device, "device_name", ""),
                                    "device_attr", Json.str(device, "device_attr", ""), "room_id", -1,
                                    "bind_alarm", Json.num(device, "bind_alarm", 0),
                                    "bind_cateye", Json.str(device, "bind_cateye", ""),
                                    "type_id", Json.str(device, "type_id", ""))));
                        }
                    }
                    for (JsonObject scene : scenes.values()) {
                        if (Json.num(scene, "room_id", -1) == id) {
                            scene.addProperty("room_id", -1);
                        }
                    }
                }
                cfgVersion++;
                report(out, "room_mgmt", "room_del", Json.of("room_list", deleted));
                break;
            }
            default:
                throw Fail.unsupported();
        }
    }

    private void checkRoomName(String roomName, int selfId) throws Fail {
        if (roomName.isEmpty()) {
            throw new Fail(PARAM_WRONG, "房间名称不能为空");
        }
        for (JsonObject room : rooms.values()) {
            if (roomName.equals(Json.str(room, "room_name", null)) && Json.num(room, "room_id", -2) != selfId) {
                throw new Fail(PARAM_WRONG, "房间名称已存在");
            }
        }
    }

    // ================================================================== 场景

    private void handleScene(String user, String name, JsonObject req, Out out) throws Fail {
        JsonObject scene = Json.obj(req, "scene");
        switch (name) {
            case "scene_query": {
                JsonArray list = new JsonArray();
                for (JsonObject stored : scenes.values()) {
                    list.add(stored.deepCopy());
                }
                out.reply.add("scene_list", list);
                break;
            }
            case "scene_add": {
                if (scene == null || Json.str(scene, "scene_name", "").trim().isEmpty()) {
                    throw new Fail(PARAM_WRONG, "场景名称不能为空");
                }
                int id = nextId(scenes);
                JsonObject added = Json.of("scene_id", id, "scene_name", Json.str(scene, "scene_name", "").trim(),
                        "picture_id", Json.num(scene, "picture_id", 0), "room_id", Json.num(scene, "room_id", -1),
                        "delay", Json.num(scene, "delay", 0), "scene_device_id", Json.num(scene, "scene_device_id", -1),
                        "smart_panel_id", Json.num(scene, "smart_panel_id", 0));
                added.add("instructs", instructs(Json.arr(scene, "instructs"), "scene_id", id));
                scenes.put(id, added);
                cfgVersion++;
                report(out, "scene_mgmt", "scene_add", Json.of("scene", added.deepCopy()));
                out.reply.add("scene", added.deepCopy());
                break;
            }
            case "scene_edit": {
                int id = Json.num(scene, "scene_id", -1);
                JsonObject stored = scenes.get(id);
                if (stored == null) {
                    throw new Fail(SCENE_ID_ERROR, "场景ID错误");
                }
                if (Json.has(scene, "scene_name")) {
                    String sceneName = Json.str(scene, "scene_name", "").trim();
                    if (!sceneName.isEmpty()) {
                        stored.addProperty("scene_name", sceneName);
                    }
                }
                for (String key : new String[]{"picture_id", "room_id", "delay", "scene_device_id", "smart_panel_id"}) {
                    if (Json.has(scene, key)) {
                        stored.addProperty(key, Json.num(scene, key, 0));
                    }
                }
                if (Json.has(scene, "instructs")) {
                    stored.add("instructs", instructs(Json.arr(scene, "instructs"), "scene_id", id));
                }
                cfgVersion++;
                report(out, "scene_mgmt", "scene_edit", Json.of("scene", stored.deepCopy()));
                out.reply.add("scene", stored.deepCopy());
                break;
            }
            case "scene_del": {
                JsonArray list = Json.arr(req, "scene_list");
                if (list == null || list.size() == 0) {
                    throw new Fail(PARAM_WRONG, "参数错误");
                }
                JsonArray deleted = new JsonArray();
                for (JsonElement element : list) {
                    int id = Json.num(element.getAsJsonObject(), "scene_id", -1);
                    if (scenes.remove(id) != null) {
                        deleted.add(Json.of("scene_id", id));
                        removeSceneRefs(id, out);
                    }
                }
                if (deleted.size() == 0) {
                    throw new Fail(SCENE_ID_ERROR, "场景ID错误");
                }
                cfgVersion++;
                report(out, "scene_mgmt", "scene_del", Json.of("scene_list", deleted));
                break;
            }
            case "scene_exe": {
                int id = Json.num(scene, "scene_id", Json.num(req, "scene_id", -1));
                if (!scenes.containsKey(id)) {
                    throw new Fail(SCENE_ID_ERROR, "场景ID错误");
                }
                executeScene(id, out);
                addMessage(out, "event_record", -1, Json.str(scenes.get(id), "scene_name", ""), "执行场景");
                // result_state 0：指令全部下发
                out.reply.add("scene", Json.of("scene_id", id, "result_state", 0));
                break;
            }
            default:
                throw Fail.unsupported();
        }
    }

    /**
     * 指令列表的副本，写入所属 id
     */
    private static JsonArray instructs(JsonArray list, String idKey, int id) {
        JsonArray result = new JsonArray();
        if (list != null) {
            for (JsonElement element : list) {
                JsonObject item = element.getAsJsonObject().deepCopy();
                item.remove("autoId");
                item.addProperty(idKey, id);
                result.add(item);
            }
        }
        return result;
    }

    private static void fixInstructIds(String idKey, int id, JsonArray list) {
        if (list != null) {
            for (JsonElement element : list) {
                element.getAsJsonObject().addProperty(idKey, id);
            }
        }
    }

    private void removeSceneRefs(int sceneId, Out out) {
        for (JsonObject timer : timers.values()) {
            if (removeTyped(Json.arr(timer, "instructs"), "device_type", "exe_scene_id", sceneId)) {
                report(out, "timer_mgmt", "timer_edit", Json.of("timer", timer.deepCopy()));
            }
        }
        for (JsonObject linkage : linkages.values()) {
            if (removeTyped(Json.arr(linkage, "results"), "type", "scene_id", sceneId)) {
                report(out, "linkage_mgmt", "linkage_edit", Json.of("linkage", linkage.deepCopy()));
            }
        }
    }

    private static boolean removeTyped(JsonArray array, String typeKey, String idKey, int sceneId) {
        if (array == null) {
            return false;
        }
        boolean removed = false;
        Iterator<JsonElement> it = array.iterator();
        while (it.hasNext()) {
            JsonObject item = it.next().getAsJsonObject();
            if (Json.num(item, typeKey, 0) == 1 && Json.num(item, idKey, -1) == sceneId) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    /**
     * 执行场景：设备指令（device_type 0）按延时控制设备，防区指令（2）切换布防；
     * 场景与指令的延时都是毫秒（应用按毫秒保存）
     */
    void executeScene(int sceneId, Out out) {
        JsonObject scene = scenes.get(sceneId);
        if (scene == null) {
            return;
        }
        int sceneDelay = Json.num(scene, "delay", 0);
        JsonArray list = Json.arr(scene, "instructs");
        if (list == null) {
            return;
        }
        for (JsonElement element : list) {
            final JsonObject item = element.getAsJsonObject().deepCopy();
            long delay = (long) sceneDelay + Json.num(item, "delay", 0);
            if (delay <= 0) {
                runInstruct(item, out);
            } else {
                later.run(delay, this, new Task() {
                    @Override
                    public void run(Out delayed) {
                        runInstruct(item, delayed);
                    }
                });
            }
        }
    }

    private void runInstruct(JsonObject item, Out out) {
        int type = Json.num(item, "device_type", 0);
        int id = Json.num(item, "device_id", 0);
        try {
            if (type == 2) {
                switchZone(id, out);
            } else if (type == 0) {
                JsonObject cmd = Json.obj(item, "device_status");
                if (cmd != null && cmd.size() > 0) {
                    control(id, cmd, out);
                }
            }
        } catch (Fail ignored) {
            // 指令中的设备已不存在时跳过
        }
    }

    // ================================================================== 定时

    private void handleTimer(String user, String name, JsonObject req, Out out) throws Fail {
        JsonObject timer = Json.obj(req, "timer");
        switch (name) {
            case "timer_query": {
                JsonArray list = new JsonArray();
                for (JsonObject stored : timers.values()) {
                    list.add(stored.deepCopy());
                }
                out.reply.add("timer_list", list);
                break;
            }
            case "timer_add": {
                if (timer == null || Json.str(timer, "timer_name", "").trim().isEmpty()) {
                    throw new Fail(PARAM_WRONG, "定时名称不能为空");
                }
                checkTime(Json.str(timer, "time", ""));
                int id = nextId(timers);
                JsonObject added = Json.of("timer_id", id, "timer_name", Json.str(timer, "timer_name", "").trim(),
                        "type", Json.num(timer, "type", 0), "date", Json.str(timer, "date", ""),
                        "time", Json.str(timer, "time", ""), "repeat", Json.num(timer, "repeat", 0),
                        "state", Json.str(timer, "state", "on"));
                added.add("instructs", instructs(Json.arr(timer, "instructs"), "timer_id", id));
                timers.put(id, added);
                cfgVersion++;
                report(out, "timer_mgmt", "timer_add", Json.of("timer", added.deepCopy()));
                out.reply.add("timer", added.deepCopy());
                break;
            }
            case "timer_edit": {
                int id = Json.num(timer, "timer_id", -1);
                JsonObject stored = timers.get(id);
                if (stored == null) {
                    throw new Fail(TIMER_ID_ERROR, "定时ID错误");
                }
                if (Json.has(timer, "time")) {
                    checkTime(Json.str(timer, "time", ""));
                }
                for (String key : new String[]{"timer_name", "date", "time", "state"}) {
                    if (Json.has(timer, key) && !Json.str(timer, key, "").isEmpty()) {
                        stored.addProperty(key, Json.str(timer, key, ""));
                    }
                }
                if (Json.has(timer, "type") && Json.num(timer, "type", -1) != -1) {
                    stored.addProperty("type", Json.num(timer, "type", 0));
                }
                if (Json.has(timer, "repeat")) {
                    stored.addProperty("repeat", Json.num(timer, "repeat", 0));
                }
                if (Json.has(timer, "instructs")) {
                    stored.add("instructs", instructs(Json.arr(timer, "instructs"), "timer_id", id));
                }
                cfgVersion++;
                report(out, "timer_mgmt", "timer_edit", Json.of("timer", stored.deepCopy()));
                out.reply.add("timer", stored.deepCopy());
                break;
            }
            case "timer_del": {
                JsonArray list = Json.arr(req, "timer_list");
                if (list == null || list.size() == 0) {
                    throw new Fail(PARAM_WRONG, "参数错误");
                }
                JsonArray deleted = new JsonArray();
                for (JsonElement element : list) {
                    int id = Json.num(element.getAsJsonObject(), "timer_id", -1);
                    if (timers.remove(id) != null) {
                        deleted.add(Json.of("timer_id", id));
                    }
                }
                if (deleted.size() == 0) {
                    throw new Fail(TIMER_ID_ERROR, "定时ID错误");
                }
                cfgVersion++;
                report(out, "timer_mgmt", "timer_del", Json.of("timer_list", deleted));
                break;
            }
            default:
                throw Fail.unsupported();
        }
    }

    private static void checkTime(String time) throws Fail {
        if (!time.matches("\\d{1,2}:\\d{2}(:\\d{2})?")) {
            throw new Fail(0x40001805, "时间格式错误");
        }
    }

    /**
     * 每分钟调用：到点的定时执行其指令；单次定时执行后关闭
     */
    void tick(Date time, Out out) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        String hhmm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(time);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time);
        int dayBit = 1 << (cal.get(Calendar.DAY_OF_WEEK) - 1);
        for (JsonObject timer : new ArrayList<>(timers.values())) {
            if (!"on".equals(Json.str(timer, "state", ""))) {
                continue;
            }
            String timerTime = Json.str(timer, "time", "");
            if (timerTime.length() >= 5 && timerTime.length() != 5 && timerTime.charAt(2) == ':') {
                timerTime = timerTime.substring(0, 5);
            }
            if (timerTime.length() == 4) {
                timerTime = "0" + timerTime;
            }
            if (!hhmm.equals(timerTime)) {
                continue;
            }
            boolean once = Json.num(timer, "type", 0) == 0;
            if (once) {
                String timerDate = Json.str(timer, "date", "").replace('/', '-');
                if (!timerDate.isEmpty() && !date.equals(timerDate)) {
                    continue;
                }
            } else if ((Json.num(timer, "repeat", 0) & dayBit) == 0) {
                continue;
            }
            JsonArray list = Json.arr(timer, "instructs");
            if (list != null) {
                for (JsonElement element : list) {
                    final JsonObject item = element.getAsJsonObject().deepCopy();
                    // 指令延时为毫秒
                    int delay = Json.num(item, "delay", 0);
                    if (delay <= 0) {
                        runTimerInstruct(item, out);
                    } else {
                        later.run(delay, this, new Task() {
                            @Override
                            public void run(Out delayed) {
                                runTimerInstruct(item, delayed);
                            }
                        });
                    }
                }
            }
            if (once) {
                timer.addProperty("state", "off");
                report(out, "timer_mgmt", "timer_edit", Json.of("timer", timer.deepCopy()));
            }
        }
    }

    private void runTimerInstruct(JsonObject item, Out out) {
        if (Json.num(item, "device_type", 0) == 1) {
            executeScene(Json.num(item, "exe_scene_id", Json.num(item, "device_id", 0)), out);
        } else {
            runInstruct(item, out);
        }
    }

    // ================================================================== 联动管理

    private void handleLinkage(String user, String name, JsonObject req, Out out) throws Fail {
        JsonObject linkage = Json.obj(req, "linkage");
        switch (name) {
            case "linkage_query": {
                JsonArray list = new JsonArray();
                for (JsonObject stored : linkages.values()) {
                    list.add(stored.deepCopy());
                }
                out.reply.add("linkage_list", list);
                break;
            }
            case "linkage_add": {
                if (linkage == null || Json.str(linkage, "linkage_name", "").trim().isEmpty()) {
                    throw new Fail(PARAM_WRONG, "联动名称不能为空");
                }
                JsonArray conditions = Json.arr(linkage, "conditions");
                if (conditions == null || conditions.size() == 0) {
                    throw new Fail(PARAM_WRONG, "联动条件不能为空");
                }
                for (JsonElement element : conditions) {
                    requireDevice(Json.num(element.getAsJsonObject(), "device_id", 0));
                }
                int id = nextId(linkages);
                JsonObject added = Json.of("linkage_id", id, "linkage_name", Json.str(linkage, "linkage_name", "").trim(),
                        "delay", Json.num(linkage, "delay", 0), "state", Json.str(linkage, "state", "on"),
                        "time_mode", Json.num(linkage, "time_mode", 0));
                added.add("conditions", instructs(conditions, "linkage_id", id));
                added.add("results", instructs(Json.arr(linkage, "results"), "linkage_id", id));
                JsonObject timer = Json.obj(linkage, "timer");
                if (timer != null) {
                    JsonObject copy = timer.deepCopy();
                    copy.remove("autoId");
                    copy.addProperty("linkage_id", id);
                    added.add("timer", copy);
                }
                linkages.put(id, added);
                cfgVersion++;
                report(out, "linkage_mgmt", "linkage_add", Json.of("linkage", added.deepCopy()));
                out.reply.add("linkage", added.deepCopy());
                break;
            }
            case "linkage_edit": {
                int id = Json.num(linkage, "linkage_id", -1);
                JsonObject stored = linkages.get(id);
                if (stored == null) {
                    throw new Fail(LINKAGE_ID_ERROR, "联动ID错误");
                }
                if (Json.has(linkage, "linkage_name") && !Json.str(linkage, "linkage_name", "").trim().isEmpty()) {
                    stored.addProperty("linkage_name", Json.str(linkage, "linkage_name", "").trim());
                }
                if (Json.has(linkage, "state") && !Json.str(linkage, "state", "").isEmpty()) {
                    stored.addProperty("state", Json.str(linkage, "state", ""));
                }
                for (String key : new String[]{"delay", "time_mode"}) {
                    if (Json.has(linkage, key)) {
                        stored.addProperty(key, Json.num(linkage, key, 0));
                    }
                }
                if (Json.has(linkage, "conditions")) {
                    stored.add("conditions", instructs(Json.arr(linkage, "conditions"), "linkage_id", id));
                }
                if (Json.has(linkage, "results")) {
                    stored.add("results", instructs(Json.arr(linkage, "results"), "linkage_id", id));
                }
                JsonObject timer = Json.obj(linkage, "timer");
                if (timer != null) {
                    JsonObject copy = timer.deepCopy();
                    copy.remove("autoId");
                    copy.addProperty("linkage_id", id);
                    stored.add("timer", copy);
                }
                cfgVersion++;
                report(out, "linkage_mgmt", "linkage_edit", Json.of("linkage", stored.deepCopy()));
                out.reply.add("linkage", stored.deepCopy());
                break;
            }
            case "linkage_del": {
                JsonArray list = Json.arr(req, "linkage_list");
                if (list == null || list.size() == 0) {
                    throw new Fail(PARAM_WRONG, "参数错误");
                }
                JsonArray deleted = new JsonArray();
                for (JsonElement element : list) {
                    int id = Json.num(element.getAsJsonObject(), "linkage_id", -1);
                    if (linkages.remove(id) != null) {
                        deleted.add(Json.of("linkage_id", id));
                    }
                }
                if (deleted.size() == 0) {
                    throw new Fail(LINKAGE_ID_ERROR, "联动ID错误");
                }
                cfgVersion++;
                report(out, "linkage_mgmt", "linkage_del", Json.of("linkage_list", deleted));
                break;
            }
            default:
                throw Fail.unsupported();
        }
    }

    // ================================================================== 防区

    private void handleZone(String user, String name, JsonObject req, Out out) throws Fail {
        JsonObject zone = Json.obj(req, "zone");
        switch (name) {
            case "zone_query": {
                JsonArray list = new JsonArray();
                for (JsonObject stored : zones.values()) {
                    list.add(stored.deepCopy());
                }
                out.reply.add("zone_list", list);
                break;
            }
            case "zone_switch": {
                int id = Json.num(zone, "zone_id", Json.num(req, "zone_id", -1));
                switchZone(id, out);
                out.reply.add("zone", Json.of("zone_id", id));
                break;
            }
            default:
                throw Fail.unsupported();
        }
    }

    /**
     * 该防区成为唯一布防的防区
     */
    void switchZone(int id, Out out) throws Fail {
        if (!zones.containsKey(id)) {
            throw new Fail(ZONE_ID_ERROR, "防区ID错误");
        }
        for (JsonObject zone : zones.values()) {
            zone.addProperty("on_defence", Json.num(zone, "zone_id", 0) == id);
        }
        report(out, "zone_mgmt", "zone_switch", Json.of("zone", Json.of("zone_id", id)));
        addMessage(out, "event_record", -1, Json.str(zones.get(id), "zone_name", ""), "切换防区");
    }

    // ================================================================== 网关用户

    private void handleGwUser(String user, String name, JsonObject req, Out out) throws Fail {
        switch (name) {
            case "gw_userlist": {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, Integer> entry : members.entrySet()) {
                    String device = memberDevices.get(entry.getKey());
                    list.add(Json.of("user_phone", entry.getKey(), "privilege", entry.getValue(),
                            "device_id", device == null ? "" : device));
                }
                out.reply.add("user_list", list);
                break;
            }
            case "gw_user_add":
            case "gw_device_user_add": {
                requireAdmin(user);
                JsonObject added = Json.obj(req, "user");
                String phone = Json.str(added, "user_phone", "").trim();
                String deviceId = Json.str(added, "device_id", "").trim();
                if ("gw_user_add".equals(name)) {
                    if (!phone.matches("1\\d{10}")) {
                        throw new Fail(PARAM_WRONG, "手机号格式不正确");
                    }
                } else {
                    // 设备用户（扫码）：没有手机号时以设备号为用户名
                    if (deviceId.isEmpty()) {
                        throw new Fail(PARAM_WRONG, "设备号为空");
                    }
                    if (phone.isEmpty()) {
                        phone = deviceId;
                    }
                }
                if (members.containsKey(phone)) {
                    throw new Fail(0x40002103, "已加入该网关");
                }
                // 新成员都是普通成员，管理员只能转让
                members.put(phone, 1);
                memberDevices.put(phone, deviceId);
                break;
            }
            case "gw_set2admin": {
                // 登录密码已由服务器核对
                requireAdmin(user);
                String target = Json.str(req, "user_phone", "");
                if (!members.containsKey(target)) {
                    throw new Fail(NO_THIS_USER, "网关无此用户");
                }
                if (target.equals(user)) {
                    throw new Fail(PARAM_WRONG, "已经是管理员");
                }
                String device = memberDevices.get(target);
                if (device != null && !device.isEmpty()) {
                    throw new Fail(PARAM_WRONG, "设备用户不能成为管理员");
                }
                members.put(target, 0);
                members.put(user, 1);
                // 管理员拥有全部设备
                permissions.remove(target);
                autoPermissions.remove(target);
                break;
            }
            case "user_permission_get": {
                String target = permissionTarget(user, req, false);
                JsonArray list = new JsonArray();
                JsonArray allowed = permissions.get(target);
                if (allowed == null || members.get(target) == 0) {
                    for (Integer id : devices.keySet()) {
                        list.add(Json.of("device_id", id));
                    }
                } else {
                    list = allowed.deepCopy();
                }
                Boolean auto = autoPermissions.get(target);
                out.reply.addProperty("swh_dev", auto == null || auto ? 1 : 0);
                out.reply.add("device_list", list);
                break;
            }
            case "user_permission_set": {
                String target = permissionTarget(user, req, true);
                JsonArray list = Json.arr(req, "device_list");
                JsonArray allowed = new JsonArray();
                if (list != null) {
                    for (JsonElement element : list) {
                        int id = Json.num(element.getAsJsonObject(), "device_id", 0);
                        requireDevice(id);
                        allowed.add(Json.of("device_id", id));
                    }
                }
                permissions.put(target, allowed);
                autoPermissions.put(target, Json.num(req, "swh_dev", 0) == 1);
                // 该成员的各端重新查询权限
                report(out, "user_mgmt", "user_permission_set", Json.of("user", Json.of("phone_num", target)));
                break;
            }
            case "user_wifi_permission_get": {
                String target = permissionTarget(user, req, false);
                JsonArray allowed = wifiPermissions.get(target);
                out.reply.add("device_list", allowed == null ? new JsonArray() : allowed.deepCopy());
                break;
            }
            case "user_wifi_permission_set": {
                String target = permissionTarget(user, req, true);
                JsonArray list = Json.arr(req, "device_list");
                JsonArray allowed = new JsonArray();
                if (list != null) {
                    for (JsonElement element : list) {
                        String deviceMac = Json.str(element.getAsJsonObject(), "device_mac", "");
                        if (deviceMac.isEmpty()) {
                            throw new Fail(PARAM_WRONG, "参数错误");
                        }
                        allowed.add(Json.of("device_mac", deviceMac));
                    }
                }
                wifiPermissions.put(target, allowed);
                report(out, "user_mgmt", "user_permission_set", Json.of("user", Json.of("phone_num", target)));
                break;
            }
            default:
                throw Fail.unsupported();
        }
    }

    /**
     * 权限请求中的成员：查询自己的权限任何成员都可以，其余（及所有设置）只有管理员可以；管理员的权限不能设置
     */
    private String permissionTarget(String user, JsonObject req, boolean set) throws Fail {
        String target = Json.str(req, "user_phone", "");
        if (set || !target.equals(user)) {
            requireAdmin(user);
        }
        Integer privilege = members.get(target);
        if (privilege == null) {
            throw new Fail(NO_THIS_USER, "网关无此用户");
        }
        if (set && privilege == 0) {
            throw new Fail(PARAM_WRONG, "管理员拥有全部设备的权限");
        }
        return target;
    }

    // ================================================================== 版本

    private void handleVersion(String user, String name, JsonObject req, Out out) throws Fail {
        switch (name) {
            case "cfg_ver_query":
                out.reply.addProperty("cfg_ver", cfgVersion);
                break;
            case "hard_ver_query":
                out.reply.add("gw_version", Json.of("version", gwVersion));
                out.reply.add("coordinator_version", Json.of("version", hubVersion, "channel", "15", "mac", mac));
                break;
            case "query_device_update_state":
                out.reply.add("device_list", updateStates(updateIds(req, false)));
                break;
            case "request_device_update": {
                requireAdmin(user);
                List<Integer> ids = updateIds(req, true);
                for (Integer id : ids) {
                    Integer state = deviceUpdateStates.get(id);
                    if (state == null || state == 0) {
                        deviceUpdateStates.put(id, 1);
                        scheduleDeviceUpdate(id);
                    }
                }
                JsonArray states = updateStates(ids);
                report(out, "version_mgmt", "request_device_update", Json.of("device_list", states.deepCopy()));
                out.reply.add("device_list", states);
                break;
            }
            case "cancel_device_update": {
                requireAdmin(user);
                List<Integer> ids = updateIds(req, true);
                for (Integer id : ids) {
                    Integer state = deviceUpdateStates.get(id);
                    // 只有等待中（1、5）的可以取消，正在升级（2）的不能
                    if (state != null && (state == 1 || state == 5)) {
                        deviceUpdateStates.put(id, 0);
                    }
                }
                JsonArray states = updateStates(ids);
                report(out, "version_mgmt", "request_device_update", Json.of("device_list", states.deepCopy()));
                out.reply.add("device_list", states);
                break;
            }
            case "request_gw_update": {
                requireAdmin(user);
                if (gwUpdateState == 0 && !gwVersion.equals(gwNewVersion)) {
                    gwUpdateState = 1;
                    scheduleFirmware(true);
                }
                out.reply.addProperty("update_state", gwUpdateState);
                report(out, "version_mgmt", "request_gw_update", Json.of("update_state", gwUpdateState));
                break;
            }
            case "request_hub_update": {
                requireAdmin(user);
                if (hubUpdateState == 0 && !hubVersion.equals(hubNewVersion)) {
                    hubUpdateState = 1;
                    scheduleFirmware(false);
                }
                out.reply.addProperty("update_state", hubUpdateState);
                report(out, "version_mgmt", "request_hub_update", Json.of("update_state", hubUpdateState));
                break;
            }
            default:
                throw Fail.unsupported();
        }
    }

    /**
     * 请求中的设备 id；为空时（仅查询）表示正在升级流程中的全部设备
     */
    private List<Integer> updateIds(JsonObject req, boolean required) throws Fail {
        List<Integer> ids = new ArrayList<>();
        JsonArray list = Json.arr(req, "device_list");
        if (list != null) {
            for (JsonElement element : list) {
                int id = Json.num(element.getAsJsonObject(), "device_id", 0);
                requireDevice(id);
                ids.add(id);
            }
        }
        if (ids.isEmpty()) {
            if (required) {
                throw new Fail(PARAM_WRONG, "参数错误");
            }
            for (Map.Entry<Integer, Integer> entry : deviceUpdateStates.entrySet()) {
                if (entry.getValue() != 0) {
                    ids.add(entry.getKey());
                }
            }
        }
        return ids;
    }

    private JsonArray updateStates(List<Integer> ids) {
        JsonArray list = new JsonArray();
        for (Integer id : ids) {
            Integer state = deviceUpdateStates.get(id);
            list.add(Json.of("device_id", id, "update_state", state == null ? 0 : state));
        }
        return list;
    }

    /**
     * 设备升级：等待（1）60 秒（够打开升级管理取消）后开始升级（2），再 5 秒完成，软件版本加一并上报设备信息
     */
    private void scheduleDeviceUpdate(final int id) {
        later.run(60000, this, new Task() {
            @Override
            public void run(Out out) {
                Integer state = deviceUpdateStates.get(id);
                if (state == null || state != 1 || !devices.containsKey(id)) {
                    return;
                }
                deviceUpdateStates.put(id, 2);
                report(out, "version_mgmt", "request_device_update", Json.of("device_list", updateStates(single(id))));
                later.run(5000, Home.this, new Task() {
                    @Override
                    public void run(Out done) {
                        JsonObject device = devices.get(id);
                        if (device == null) {
                            return;
                        }
                        deviceUpdateStates.put(id, 0);
                        device.addProperty("soft_version", nextVersion(Json.str(device, "soft_version", "1.0.0")));
                        report(done, "version_mgmt", "request_device_update", Json.of("device_list", updateStates(single(id))));
                        report(done, "device_mgmt", "dev_info_report", Json.of("device", Json.of("device_id", id,
                                "device_model", Json.str(device, "device_model", ""),
                                "device_mac", Json.str(device, "device_mac", ""),
                                "soft_version", Json.str(device, "soft_version", ""),
                                "hard_version", Json.str(device, "hard_version", ""))));
                    }
                });
            }
        });
    }

    /**
     * 网关/协调器升级：下载（1）3 秒，升级（2）5 秒，成功（201）后版本更新、状态回到 0
     */
    private void scheduleFirmware(final boolean gateway) {
        final String reportName = gateway ? "request_gw_update" : "request_hub_update";
        later.run(3000, this, new Task() {
            @Override
            public void run(Out out) {
                setFirmwareState(gateway, 2);
                report(out, "version_mgmt", reportName, Json.of("update_state", 2));
                later.run(5000, Home.this, new Task() {
                    @Override
                    public void run(Out done) {
                        if (gateway) {
                            gwVersion = gwNewVersion;
                        } else {
                            hubVersion = hubNewVersion;
                        }
                        setFirmwareState(gateway, 0);
                        report(done, "version_mgmt", reportName, Json.of("update_state", 201));
                    }
                });
            }
        });
    }

    private void setFirmwareState(boolean gateway, int state) {
        if (gateway) {
            gwUpdateState = state;
        } else {
            hubUpdateState = state;
        }
    }

    private static List<Integer> single(int id) {
        List<Integer> list = new ArrayList<>();
        list.add(id);
        return list;
    }

    private static String nextVersion(String version) {
        int dot = version.lastIndexOf('.');
        try {
            return version.substring(0, dot + 1) + (Integer.parseInt(version.substring(dot + 1)) + 1);
        } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
            return version + ".1";
        }
    }

    // ================================================================== 消息

    private void handleMsg(String user, String name, JsonObject req, Out out) throws Fail {
        switch (name) {
            case "unread_num_get": {
                JsonObject unread = Json.of("alarm_record", 0, "door_record", 0, "event_record", 0);
                List<Integer> read = readMessages.get(user);
                for (JsonObject message : messages) {
                    if (read != null && read.contains(Json.num(message, "msg_id", 0))) {
                        continue;
                    }
                    String type = Json.str(message, "type", "");
                    if (unread.has(type)) {
                        unread.addProperty(type, unread.get(type).getAsInt() + 1);
                    }
                }
                out.reply.add("unread", unread);
                break;
            }
            case "msg_query": { // 回复 {"msg_list":[{"msg_id":..,"type":..,"msg":..,"time":..}]}，新的在前
                JsonArray list = new JsonArray();
                for (int i = messages.size() - 1; i >= 0; i--) {
                    list.add(messages.get(i).deepCopy());
                }
                out.reply.add("msg_list", list);
                break;
            }
            case "read_msgid_set": { // 请求 {"msgid_list":[1,2]}：这些消息对该用户已读
                JsonArray ids = Json.arr(req, "msgid_list");
                if (ids == null) {
                    throw new Fail(PARAM_WRONG, "参数错误");
                }
                List<Integer> read = readMessages.computeIfAbsent(user, k -> new ArrayList<>());
                for (JsonElement id : ids) {
                    read.add(id.getAsInt());
                }
                break;
            }
            default:
                throw Fail.unsupported();
        }
    }

    void addMessage(String type, int deviceId, String deviceName, String content) {
        messages.add(Json.of("msg_id", messages.size() + 1, "type", type, "device_id", deviceId,
                "device_name", deviceName, "msg", deviceName + " " + content, "time", now()));
    }

    /**
     * 新消息：记录并上报 msg_report {"message":{"type":..,"record":{..,"msg":..}}}（各端的未读数加一）
     */
    void addMessage(Out out, String type, int deviceId, String deviceName, String content) {
        addMessage(type, deviceId, deviceName, content);
        JsonObject record = messages.get(messages.size() - 1).deepCopy();
        report(out, "msg_mgmt", "msg_report", Json.of("message", Json.of("type", type, "record", record)));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}

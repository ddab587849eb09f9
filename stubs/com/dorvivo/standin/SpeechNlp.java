// Plain stand-in for the NLP speech server (not rebuilt: turns a sentence into an operate list over the stand-in gateway's devices and scenes).
package com.dorvivo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 语义解析：在句子里找设备名（或房间 + 类别词）、场景名、配网与开关/温度/百分比/模式/风速的说法，
 * 给出应用读的操作列表：{deviceId|sceneId, operate, targetValue}（operate 的拼写与应用一致，如 trunOn）
 */
final class SpeechNlp {
    private static final Pattern TEMP = Pattern.compile("(\\d{1,2})\\s*(度|℃)");
    private static final Pattern PERCENT = Pattern.compile("(\\d{1,3})\\s*%");
    private static final Pattern PERCENT_CN = Pattern.compile("百分之(\\d{1,3})");

    /**
     * 类别词 -> 设备判断
     */
    private static final String[][] CATEGORIES = {
            {"灯", "On/Off Light", "Dimmable Light"},
            {"插座", "Mains Power Outlet"},
            {"窗帘", "Window Covering Device"},
            {"空调", "AC gateway"},
            {"地暖", "Thermostat", "Floor heat controller"},
            {"温控", "Thermostat"},
            {"新风", "New wind controller"},
    };

    private SpeechNlp() {
    }

    /**
     * 一个网关的设备（带房间名）与场景的副本：{devices:[{device_id, device_name, room_name, product_type,
     * device_attr}], scenes:[{scene_id, scene_name}]}；调用方持有该网关的锁
     */
    static JsonObject snapshot(Home home) {
        JsonArray devices = new JsonArray();
        for (Integer id : home.devices.keySet()) {
            JsonObject device = home.fullDevice(id);
            devices.add(Json.of("device_id", id, "device_name", Json.str(device, "device_name", ""),
                    "room_name", Json.str(device, "room_name", ""),
                    "product_type", Json.str(device, "product_type", ""),
                    "device_attr", Json.str(device, "device_attr", "")));
        }
        JsonArray scenes = new JsonArray();
        for (JsonObject scene : home.scenes.values()) {
            scenes.add(Json.of("scene_id", Json.num(scene, "scene_id", 0), "scene_name", Json.str(scene, "scene_name", "")));
        }
        return Json.of("mac", home.mac, "devices", devices, "scenes", scenes);
    }

    /**
     * 解析一句话，回复 {code, message, data}（code 0 时 data 为操作列表）
     */
    static JsonObject analyse(String word, JsonObject home) {
        String text = word == null ? "" : word.replaceAll("[\\s，。！？,.!?、]", "").toLowerCase(Locale.ROOT);
        if (text.isEmpty()) {
            return fail("没有听清您说的话");
        }
        boolean off = text.contains("关") || text.contains("停");
        JsonArray data = new JsonArray();

        // 配网
        if (text.contains("配网") || text.contains("zigbee") || text.contains("入网") || text.contains("添加设备")) {
            data.add(Json.of("operate", off ? "closeZbNet" : "openZbNet"));
            return ok(data);
        }

        List<JsonObject> devices = matchDevices(text, Json.arr(home, "devices"));
        JsonObject scene = matchScene(text, Json.arr(home, "scenes"));
        boolean sceneWords = text.contains("场景") || text.contains("情景") || text.contains("执行") || text.contains("模式");
        if (scene != null && (devices.isEmpty() || sceneWords) && !off) {
            data.add(Json.of("sceneId", Json.num(scene, "scene_id", -1), "sceneName", Json.str(scene, "scene_name", ""),
                    "operate", "trunOnScene"));
            return ok(data);
        }
        if (devices.isEmpty()) {
            return fail("没有找到相关设备：" + word);
        }

        String operate;
        Object target = null;
        Matcher matcher;
        if ((matcher = TEMP.matcher(text)).find()) {
            operate = "setTemperature";
            target = Integer.parseInt(matcher.group(1));
        } else if ((matcher = PERCENT.matcher(text)).find() || (matcher = PERCENT_CN.matcher(text)).find()) {
            operate = "setPercentage";
            target = Math.min(100, Integer.parseInt(matcher.group(1)));
        } else if (text.contains("一半")) {
            operate = "setPercentage";
            target = 50;
        } else if (text.contains("制冷")) {
            operate = "setMode";
            target = "cool";
        } else if (text.contains("制热")) {
            operate = "setMode";
            target = "hot";
        } else if (text.contains("送风")) {
            operate = "setMode";
            target = "wind";
        } else if (text.contains("高风") || text.contains("高速") || text.contains("大风")) {
            operate = "setFanSpeed";
            target = 1;
        } else if (text.contains("中风") || text.contains("中速")) {
            operate = "setFanSpeed";
            target = 2;
        } else if (text.contains("低风") || text.contains("低速") || text.contains("小风")) {
            operate = "setFanSpeed";
            target = 3;
        } else if (text.contains("调亮") || text.contains("亮一点") || text.contains("亮一些")) {
            operate = "incrementPercentage";
            target = 10;
        } else if (text.contains("调暗") || text.contains("暗一点") || text.contains("暗一些")) {
            operate = "incrementPercentage";
            target = -10;
        } else if (off) {
            operate = "trunOff";
        } else if (text.contains("开") || text.contains("启动")) {
            operate = "trunOn";
        } else {
            return fail("没有听懂您要做什么：" + word);
        }
        for (JsonObject device : devices) {
            JsonObject op = Json.of("deviceId", Json.num(device, "device_id", -1),
                    "deviceName", Json.str(device, "device_name", ""), "operate", operate);
            Json.put(op, "targetValue", target);
            data.add(op);
        }
        return ok(data);
    }

    /**
     * 先找完整的设备名（长的优先，匹配过的字不再用）；没有时按房间名 + 类别词找
     */
    private static List<JsonObject> matchDevices(String text, JsonArray all) {
        List<JsonObject> devices = new ArrayList<>();
        if (all == null) {
            return devices;
        }
        List<JsonObject> byLength = new ArrayList<>();
        for (JsonElement element : all) {
            byLength.add(element.getAsJsonObject());
        }
        Collections.sort(byLength, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Json.str(b, "device_name", "").length() - Json.str(a, "device_name", "").length();
            }
        });
        String rest = text;
        for (JsonObject device : byLength) {
            String name = Json.str(device, "device_name", "").toLowerCase(Locale.ROOT);
            if (!name.isEmpty() && rest.contains(name)) {
                devices.add(device);
                rest = rest.replace(name, "#");
            }
        }
        if (!devices.isEmpty()) {
            return devices;
        }
        List<String> rooms = new ArrayList<>();
        for (JsonObject device : byLength) {
            String room = Json.str(device, "room_name", "");
            if (!room.isEmpty() && text.contains(room) && !rooms.contains(room)) {
                rooms.add(room);
            }
        }
        for (String[] category : CATEGORIES) {
            if (!text.contains(category[0])) {
                continue;
            }
            for (JsonElement element : all) {
                JsonObject device = element.getAsJsonObject();
                if (!inCategory(device, category)) {
                    continue;
                }
                if (!rooms.isEmpty() && !rooms.contains(Json.str(device, "room_name", ""))) {
                    continue;
                }
                if (!devices.contains(device)) {
                    devices.add(device);
                }
            }
        }
        return devices;
    }

    private static boolean inCategory(JsonObject device, String[] category) {
        String type = Json.str(device, "product_type", "");
        // 空调网关本身不是空调
        if ("AC gateway".equals(type) && "AC gateway".equals(Json.str(device, "device_attr", ""))) {
            return false;
        }
        for (int i = 1; i < category.length; i++) {
            if (category[i].equals(type)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject matchScene(String text, JsonArray scenes) {
        JsonObject best = null;
        if (scenes == null) {
            return null;
        }
        for (JsonElement element : scenes) {
            JsonObject scene = element.getAsJsonObject();
            String name = Json.str(scene, "scene_name", "").toLowerCase(Locale.ROOT);
            if (!name.isEmpty() && text.contains(name)
                    && (best == null || name.length() > Json.str(best, "scene_name", "").length())) {
                best = scene;
            }
        }
        return best;
    }

    private static JsonObject ok(JsonArray data) {
        return Json.of("code", 0, "message", "成功", "data", data);
    }

    private static JsonObject fail(String message) {
        return Json.of("code", 1, "message", message);
    }
}

// Plain stand-in for the home gateway and the cloud server (not rebuilt: a small in-memory home on 127.0.0.1 so the app's SDK can run).
package com.dorvivo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 读写 JSON 的小工具，以及请求失败（非 0 状态码 + errMsg）
 */
final class Json {
    private Json() {
    }

    static String str(JsonObject obj, String key, String def) {
        JsonElement element = obj == null ? null : obj.get(key);
        if (element == null || element.isJsonNull()) {
            return def;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    static int num(JsonObject obj, String key, int def) {
        JsonElement element = obj == null ? null : obj.get(key);
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) {
            return def;
        }
        try {
            return element.getAsInt();
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static long lng(JsonObject obj, String key, long def) {
        JsonElement element = obj == null ? null : obj.get(key);
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) {
            return def;
        }
        try {
            return element.getAsLong();
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static JsonObject obj(JsonObject obj, String key) {
        JsonElement element = obj == null ? null : obj.get(key);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    static JsonArray arr(JsonObject obj, String key) {
        JsonElement element = obj == null ? null : obj.get(key);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : null;
    }

    static boolean has(JsonObject obj, String key) {
        return obj != null && obj.has(key) && !obj.get(key).isJsonNull();
    }

    /**
     * 把 from 的字段（非 null）复制到 to
     */
    static void merge(JsonObject to, JsonObject from) {
        if (from == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : from.entrySet()) {
            if (!entry.getValue().isJsonNull()) {
                to.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
    }

    static JsonObject of(Object... keyValues) {
        JsonObject obj = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            put(obj, (String) keyValues[i], keyValues[i + 1]);
        }
        return obj;
    }

    static void put(JsonObject obj, String key, Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof JsonElement) {
            obj.add(key, (JsonElement) value);
        } else if (value instanceof Number) {
            obj.addProperty(key, (Number) value);
        } else if (value instanceof Boolean) {
            obj.addProperty(key, (Boolean) value);
        } else {
            obj.addProperty(key, value.toString());
        }
    }

    /**
     * 请求失败：回复的 status 与 errMsg
     */
    static final class Fail extends Exception {
        static final int MSG_NAME_INVALID = 0x40001802;

        final int status;

        Fail(int status, String errMsg) {
            super(errMsg);
            this.status = status;
        }

        static Fail unsupported() {
            return new Fail(MSG_NAME_INVALID, "不支持的请求");
        }
    }
}

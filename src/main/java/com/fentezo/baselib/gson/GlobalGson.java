/*
 * Keeps one shared Gson with default settings and wraps its fromJson and toJson, so every caller
 * converts JSON the same way.
 */
package com.fentezo.baselib.gson;

import com.google.gson.Gson;

/**
 * 全局共用的 Gson
 */
public class GlobalGson {

    public static final Gson GSON = new Gson();

    private GlobalGson() {
    }

    public static <T> T json2JavaBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static String javaBean2Json(Object bean) {
        return GSON.toJson(bean);
    }
}

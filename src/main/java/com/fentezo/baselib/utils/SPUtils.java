/*
 * Opens a private SharedPreferences file by name through the application held by CommonUtils, so
 * callers need no Context.
 */
package com.fentezo.baselib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 获取
 */
public class SPUtils {

    private SPUtils() {
    }

    /**
     * @param name 文件名，如 "userInfo"、"server_info"
     */
    public static SharedPreferences getSp(String name) {
        return CommonUtils.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}

/*
 * Stores a user object as JSON in preferences chosen by the phone number, and keeps the last-used
 * login phone in one fixed preferences file. getZnUser and saveZnUser convert the object with Gson
 * in each direction. remove deletes only the user entry from that phone's preferences, and the two
 * last-login methods use a separate name and key.
 */
package com.dorvivo.smart_community.util;

import android.content.SharedPreferences;

import com.fentezo.baselib.utils.SPUtils;
import com.google.gson.Gson;
import com.dorvivo.smart_community.bean.ZN_User;

/**
 * 存储相关
 */
public class ZN_SharePrefrencesUtil {
    /**
     * 登录用户相关
     */
    public static final String Share_ZnUser_Key = "Share_ZnUser_Key";

    /**
     * 记住上次登录手机号
     */
    public static final String Share_LastLoginPhone_Name = "Share_LastLoginPhone_Name";
    public static final String Share_LastLoginPhone_Key = "Share_LastLoginPhone_Key";

    public static ZN_User getZnUser(String phone) {
        SharedPreferences sp = SPUtils.getSp(phone);
        String string = sp.getString(Share_ZnUser_Key, "");
        // When nothing has been stored yet, this can return null instead of a user, so callers
        // must check for null as ZN_Utils does.
        return new Gson().fromJson(string, ZN_User.class);
    }

    public static void saveZnUser(String phone, ZN_User user) {
        SharedPreferences sp = SPUtils.getSp(phone);
        SharedPreferences.Editor edit = sp.edit();
        String string = new Gson().toJson(user);
        edit.putString(Share_ZnUser_Key , string);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // this method returns before the data is persisted.
        edit.apply();
    }

    public static void remove(String phone) {
        SPUtils.getSp(phone).edit().remove(Share_ZnUser_Key).apply();
    }

    public static String getLastLoginPhone() {
        SharedPreferences sp = SPUtils.getSp(Share_LastLoginPhone_Name);
        return sp.getString(Share_LastLoginPhone_Key, "");
    }

    public static void saveLastLoginPhone(String phone) {
        SharedPreferences sp = SPUtils.getSp(Share_LastLoginPhone_Name);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(Share_LastLoginPhone_Key, phone);
        edit.apply();
    }
}

/*
 * Builds on ZN_SharePrefrencesUtil to read, partly update and query the stored user for a phone
 * number. getZNUser returns an empty user when nothing is stored. saveZNUser changes only the
 * fields given non-empty values and then writes the whole object back. The house checks read
 * storage again on every call. noHouse also shows a toast, so it needs a Context that can display
 * one.
 */
package com.dorvivo.smart_community.util;

import android.content.Context;
import android.text.TextUtils;

import com.fentezo.uilibs.utils.ToastUtil;
import com.dorvivo.R;
import com.dorvivo.smart_community.bean.ZN_House;
import com.dorvivo.smart_community.bean.ZN_User;

public class ZN_Utils {

    //获取本地保存的用户信息，没有则返回新对象
    public static ZN_User getZNUser(String phone) {
        ZN_User znUser = ZN_SharePrefrencesUtil.getZnUser(phone);
        if (znUser == null) {
            znUser = new ZN_User();
        }
        return znUser;

    }

    /**
     * Null or empty arguments keep the stored value, so this method cannot clear a field;
     * clearZnUser does that for the token and password. For example, passing only a new token
     * leaves the password, house and avatar as they were.
     */
    public static void saveZNUser(String phone, String password, String token, ZN_House zn_house, String avatarName, String avatarUrl, String name, String nickName) {
        ZN_User znUser = getZNUser(phone);
        if (!TextUtils.isEmpty(phone)) {
            znUser.phone = phone;
        }
        if (!TextUtils.isEmpty(token)) {
            znUser.token = token;
        }
        if (!TextUtils.isEmpty(password)) {
            znUser.password = password;
        }
        if (zn_house != null) {
            znUser.currentHouse = zn_house;
        }
        if (!TextUtils.isEmpty(avatarName)) {
            znUser.avatar = avatarName;
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            znUser.avatarUrl = avatarUrl;
        }
        if (!TextUtils.isEmpty(nickName)) {
            znUser.nickname = nickName;
        }
        if (!TextUtils.isEmpty(name)) {
            znUser.name = name;
        }
        ZN_SharePrefrencesUtil.saveZnUser(phone, znUser);
    }

    public static boolean haveHouse(String phone) {
        ZN_User znUser = getZNUser(phone);
        if (znUser.currentHouse != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 没有房屋时提示并返回true
     */
    public static boolean noHouse(Context context, String phone) {
        if (!haveHouse(phone)) {
            ToastUtil.getInstance().showToast(context, context.getString(R.string.no_house_prompt));
            return true;
        }
        return false;
    }

    /**
     * 清除Token和密码
     */
    public static void clearZnUser(String phone) {
        // Unlike getZNUser, this reads storage directly, so when no user is saved nothing is
        // written and no empty record is created.
        ZN_User znUser = ZN_SharePrefrencesUtil.getZnUser(phone);
        if (znUser != null) {
            znUser.token = null;
            znUser.password = null;
            ZN_SharePrefrencesUtil.saveZnUser(phone, znUser);
        }
    }

    /**
     * 是否是业主
     */
    public static boolean isHouseHolder(String phone) {
        ZN_User znUser = ZN_SharePrefrencesUtil.getZnUser(phone);
        // Only a current house whose type equals 1 counts; a missing user or a missing house
        // returns false.
        if (znUser != null && znUser.currentHouse != null && znUser.currentHouse.type == 1) {
            return true;
        }
        return false;
    }
}

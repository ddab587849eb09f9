/*
 * Reads this app's version name and code from PackageManager. A failed lookup gives fallback
 * values instead of an exception.
 */
package com.fentezo.baselib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本信息
 */
public class APPPackageUtils {

    private APPPackageUtils() {
    }

    /**
     * @return versionName，读取失败时为空字符串
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * @return versionCode，读取失败时为 -1
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? -1 : info.versionCode;
    }

    /**
     * Looks up the context's own package with no extra flags. NameNotFoundException is logged and
     * yields null, which the getters turn into "" and -1.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}

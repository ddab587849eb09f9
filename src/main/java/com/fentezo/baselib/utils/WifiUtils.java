/*
 * Keeps one process-wide WifiManager, created on first use, to tell whether Wi-Fi is switched on.
 */
package com.fentezo.baselib.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi 状态
 */
public class WifiUtils {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile WifiUtils instance;

    private final WifiManager wifiManager;

    private WifiUtils(Context context) {
        // The application context is used, so no Activity is kept alive; calls after the first
        // ignore their context.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (WifiUtils.class) {
                if (instance == null) {
                    instance = new WifiUtils(context);
                }
            }
        }
        return instance;
    }

    /**
     * Wi-Fi 是否打开
     */
    public boolean isWifiEnable() {
        // A null manager counts as Wi-Fi off.
        return wifiManager != null && wifiManager.isWifiEnabled();
    }
}

/*
 * Reports the current network type from ConnectivityManager's active network. init stores the
 * application context. Until it is called, getNetworkType falls back to
 * CommonUtils.getApplication.
 */
package com.fentezo.baselib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fentezo.baselib.utils.CommonUtils;

/**
 * 网络状态查询
 */
public class NetWorkUtils {

    public enum NetworkType {
        NONE, WIFI, MOBILE, ETHERNET, OTHER
    }

    private static Context appContext;

    private NetWorkUtils() {
    }

    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so a passed Activity is not
        // held.
        appContext = context.getApplicationContext();
    }

    /**
     * @return 当前可用网络的类型，无网络时为 NONE
     */
    public static NetworkType getNetworkType() {
        Context context = appContext != null ? appContext : CommonUtils.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected counts as NONE.
        if (info == null || !info.isConnected()) return NetworkType.NONE;
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.ETHERNET;
            // Any other connection type maps to OTHER.
            default:
                return NetworkType.OTHER;
        }
    }
}

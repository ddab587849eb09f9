/*
 * Checks whether system location is switched on and opens the system location settings page so the
 * user can switch it on.
 */
package com.fentezo.baselib.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

/**
 * 定位开关
 */
public class GpsUtils {

    private GpsUtils() {
    }

    /**
     * 系统定位是否打开（GPS 或网络定位任一打开即可）
     */
    public static boolean isGpsEnable(Context context) {
        // getSystemService can yield null; that case is treated as location off rather than
        // failing.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return false;
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 打开系统定位设置页，结果回到 fragment 的 onActivityResult
     */
    public static void toGpsSetting(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // requestCode comes back unchanged with the result, letting the fragment tell this return
        // apart from its other requests.
        fragment.startActivityForResult(intent, requestCode);
    }
}

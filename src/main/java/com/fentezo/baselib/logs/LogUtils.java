/*
 * Writes debug-level logcat messages under a fixed tag or one the caller gives. String.valueOf
 * turns a null message into "null".
 */
package com.fentezo.baselib.logs;

import android.util.Log;

/**
 * 应用层调试日志
 */
public class LogUtils {

    private static final String TAG = "BwLog";

    private LogUtils() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}

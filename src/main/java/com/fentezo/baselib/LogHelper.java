/*
 * Writes SDK messages to logcat under the fixed tag BwSDK, gated by one flag that initLogger reads
 * from SharedPreferences; until initLogger runs, messages are printed.
 */
package com.fentezo.baselib;

import android.content.Context;
import android.util.Log;

import com.fentezo.baselib.constants.BwSpConstants;

/**
 * SDK 日志，输出到 logcat。是否输出由 "BwLogController" 中的 "logPrint" 控制，默认输出。
 */
public class LogHelper {

    private static final String TAG = "BwSDK";

    /**
     * Volatile, so the value set by initLogger is seen by threads that log afterwards.
     */
    private static volatile boolean print = true;

    private LogHelper() {
    }

    public static void initLogger(Context context) {
        print = context.getSharedPreferences(BwSpConstants.SP_LOG_CONTROL, Context.MODE_PRIVATE)
                .getBoolean(BwSpConstants.LOG_PRINT, true);
    }

    public static void d(String msg) {
        // String.valueOf turns a null message into the text null.
        if (print) Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (print) Log.e(TAG, String.valueOf(msg));
    }
}

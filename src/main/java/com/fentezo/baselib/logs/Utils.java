/*
 * Runs a Runnable on the Android main thread. If the caller is already there it runs inline;
 * otherwise it is posted to a main-looper Handler and runs after the caller returns.
 */
package com.fentezo.baselib.logs;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程工具
 */
public class Utils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private Utils() {
    }

    /**
     * 在主线程执行；已在主线程时立即执行
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}

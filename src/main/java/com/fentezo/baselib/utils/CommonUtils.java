/*
 * Gives static access to the process's Application, which is found once by reflection and then
 * cached. String and color lookups are built on it. It also hides the soft keyboard and formats
 * byte counts.
 */
package com.fentezo.baselib.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 通用工具：全局 Application、资源读取、软键盘、容量格式化
 */
public class CommonUtils {

    /**
     * volatile so the double-checked locking in getApplication never exposes a half-set value.
     */
    private static volatile Application application;

    private CommonUtils() {
    }

    /**
     * 当前进程的 Application。没有调用方传入上下文，这里取 ActivityThread 中的实例，
     * 进程内任何组件创建后即可用。
     */
    @SuppressLint("PrivateApi")
    public static Application getApplication() {
        if (application == null) {
            synchronized (CommonUtils.class) {
                if (application == null) {
                    try {
                        // Calls the static ActivityThread.currentApplication(). Any reflection
                        // failure becomes an IllegalStateException.
                        Class<?> activityThread = Class.forName("android.app.ActivityThread");
                        Method current = activityThread.getMethod("currentApplication");
                        application = (Application) current.invoke(null);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("无法获取 Application", e);
                    }
                    // Null means no Application exists yet. The field stays null, so a later call
                    // tries the lookup again.
                    if (application == null) {
                        throw new IllegalStateException("Application 尚未创建");
                    }
                }
            }
        }
        return application;
    }

    public static String getString(int resId) {
        return getApplication().getString(resId);
    }

    public static int getColor(int colorRes) {
        return getApplication().getResources().getColor(colorRes);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token to close the keyboard for that window. Nothing happens if
        // the manager or the view is null.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 字节数转为合适的单位：B、KB、MB、GB，保留两位小数
     */
    public static String byteFitMemorySize(long byteNum) {
        // Negative counts show as "0B".
        if (byteNum < 0) {
            return "0B";
        } else if (byteNum < 1024) {
            return String.format(Locale.getDefault(), "%dB", byteNum);
        } else if (byteNum < 1024L * 1024) {
            // Units step by 1024: 1536 gives "1.50KB" and 1048576 gives "1.00MB". The default
            // locale may print a comma as the decimal separator.
            return String.format(Locale.getDefault(), "%.2fKB", byteNum / 1024d);
        } else if (byteNum < 1024L * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fMB", byteNum / (1024d * 1024));
        } else {
            return String.format(Locale.getDefault(), "%.2fGB", byteNum / (1024d * 1024 * 1024));
        }
    }
}

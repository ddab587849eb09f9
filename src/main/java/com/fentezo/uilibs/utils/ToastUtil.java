/*
 * Shows short toasts through one shared Toast reference, moving to the main thread when called
 * from another thread.
 */
package com.fentezo.uilibs.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 全局只保留一个 Toast，新的提示替换旧的；可在任意线程调用
 */
public class ToastUtil {
    private static final ToastUtil INSTANCE = new ToastUtil();
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read and written only inside show, which always runs on the main thread, so it needs no
     * lock.
     */
    private Toast toast;

    private ToastUtil() {
    }

    public static ToastUtil getInstance() {
        return INSTANCE;
    }

    public void showToast(Context context, String msg) {
        // 用 ApplicationContext，避免 Toast 持有已销毁的 Activity
        Context appContext = context.getApplicationContext();
        // Already on the main thread, so the toast is shown at once instead of posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(appContext, msg);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(appContext, msg);
                }
            });
        }
    }

    private void show(Context context, String msg) {
        if (toast != null) {
            // Cancelling the old toast makes the new message replace it at once rather than queue
            // behind it.
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

}

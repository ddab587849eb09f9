package com.fentezo.baselib;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

/**
 * One shared background handler thread. post, postDelay, remove and removeAllCallback do nothing
 * before init or after release.
 */
public class SDKThread {
    private static Handler sHandler;
    private static HandlerThread sHandlerThread;

    private SDKThread() {
    }

    public static synchronized void init(String threadName) {
        // Later calls keep the first thread and ignore the new name.
        if (sHandlerThread != null) {
            return;
        }
        sHandlerThread = new HandlerThread(threadName);
        sHandlerThread.start();
        sHandler = new Handler(sHandlerThread.getLooper());
        // This targets the SDK thread's looper.
        flushStackLocalLeaks(sHandlerThread.getLooper());
    }

    public static synchronized void release() {
        removeAllCallback();
        if (sHandlerThread != null) {
            sHandlerThread.quit();
            sHandlerThread = null;
        }
        sHandler = null;
    }

    public static void removeAllCallback() {
        // The handler is read into a local once because these methods are not synchronized. A
        // concurrent release cannot null it between the check and the call.
        Handler handler = sHandler;
        if (handler == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
    }

    public static void post(Runnable runnable) {
        Handler handler = sHandler;
        if (handler == null) {
            return;
        }
        handler.post(runnable);
    }

    public static void postDelay(Runnable runnable, int delay) {
        Handler handler = sHandler;
        if (handler == null) {
            return;
        }
        handler.postDelayed(runnable, delay);
    }

    public static void remove(Runnable runnable) {
        Handler handler = sHandler;
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(runnable);
    }

    // Whenever the looper goes idle, send it an empty message so that stale
    // local references left on its stack get replaced.
    private static void flushStackLocalLeaks(final Looper looper) {
        final Handler handler = new Handler(looper);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        // The idle handler returns true, so it stays installed. Each time the
                        // queue goes idle, an empty message is queued 1000 ms later, so an idle
                        // looper wakes about once a second.
                        handler.sendMessageDelayed(handler.obtainMessage(), 1000);
                        return true;
                    }
                });
            }
        });
    }
}

// Stand-in for the Alipay SDK (com.alipay.sdk.app), not on Maven Central: only the members this project calls.
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * Alipay authorization. Alipay sign-in is not available here: execute opens nothing and reports
 * SYS_ERR with a plain reason to the callback on the main thread.
 */
public class OpenAuthTask {

    /** Result code given to the callback: the authorization could not be done. */
    public static final int SYS_ERR = 4000;

    /** Told how an authorization ended. */
    public interface Callback {
        void onResult(int resultCode, String memo, Bundle bundle);
    }

    /** What the authorization is for. */
    public enum BizType {
        AccountAuth
    }

    public OpenAuthTask(Activity activity) {
    }

    public void execute(String scheme, BizType bizType, Map<String, String> params,
            final Callback callback, boolean showLoading) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(SYS_ERR, "Alipay sign-in is not available here", new Bundle());
            }
        });
    }
}

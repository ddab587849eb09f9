// Stand-in for the QQ sign-in SDK (com.tencent.tauth), not on Maven Central: only the members this project calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * QQ sign-in entry. QQ sign-in is not available here: login never opens a session and reports
 * onError on the main thread; the session is never valid.
 */
public class Tencent {

    /** Error code given to onError by login. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return false;
    }

    /** Starts a sign-in; returns ERROR_NOT_AVAILABLE and tells the listener onError. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ sign-in is not available",
                            "QQ sign-in is not available here (app id \"" + appId + "\")"));
                }
            });
        }
        return ERROR_NOT_AVAILABLE;
    }

    public void logout(Context context) {
    }

    /** No sign-in screen is ever opened, so no activity result belongs to QQ: returns false. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}

// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android), not on Maven Central: only the members this project calls.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

/**
 * Gives the push service. There is no push service here: register always answers onFailed.
 */
public final class PushServiceFactory {

    /** Error code given to onFailed. */
    public static final String ERROR_NO_SERVICE = "NO_PUSH_SERVICE";

    private static final CloudPushService SERVICE = new CloudPushService() {
        @Override
        public void register(Context context, final CommonCallback callback) {
            if (callback == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(ERROR_NO_SERVICE, "no push service here");
                }
            });
        }

        @Override
        public String getDeviceId() {
            return null;
        }
    };

    private PushServiceFactory() {
    }

    public static void init(Context context) {
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}

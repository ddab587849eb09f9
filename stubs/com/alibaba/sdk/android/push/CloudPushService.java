// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android), not on Maven Central: only the members this project calls.
package com.alibaba.sdk.android.push;

import android.content.Context;

/** The push channel of this app. */
public interface CloudPushService {

    /** Registers the device for push; the outcome goes to the callback on the main thread. */
    void register(Context context, CommonCallback callback);

    /** The id the push server knows this device by, once register has succeeded. */
    String getDeviceId();
}

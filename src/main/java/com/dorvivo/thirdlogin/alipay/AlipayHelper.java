/*
 * Starts Alipay account authorization through the SDK's OpenAuthTask and passes the result to a
 * callback held in a static field. Callers set the callback before requestAuthor and clear it with
 * release afterwards.
 */
package com.dorvivo.thirdlogin.alipay;

import android.app.Activity;

import com.alipay.sdk.app.OpenAuthTask;
import com.dorvivo.thirdlogin.ThirdLoginConstant;

import java.util.HashMap;
import java.util.Map;

public class AlipayHelper {

    /**
     * Static, so one callback is shared across all callers until release sets it to null.
     */
    private static OpenAuthTask.Callback openAuthCallback;
    private final static String HOST = "https://authweb.alipay.com/auth";
    /**
     * Built once when the class loads, from the auth host and the configured app ID.
     */
    private final static String URL = HOST + "?auth_type=PURE_OAUTH_SDK&app_id=" + ThirdLoginConstant.ALIPAY_APP_ID + "&scope=auth_user&state=init";

    public static void setOpenAuthCallback(OpenAuthTask.Callback callback) {
        openAuthCallback = callback;
    }

    public static void release() {
        openAuthCallback = null;
    }

    public static void requestAuthor(Activity activity) {
        Map<String, String> params = new HashMap<>();
        params.put("url", URL);

        OpenAuthTask openAuthTask = new OpenAuthTask(activity);
        // The callback is read at this moment, so a later setOpenAuthCallback or release does not
        // change it for a request already started.
        openAuthTask.execute("fentezo_smartlife_v32", OpenAuthTask.BizType.AccountAuth, params
                , openAuthCallback, true);
    }
}

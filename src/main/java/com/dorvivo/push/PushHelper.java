/*
 * Wraps Alibaba Cloud push. init registers the app and stores the push device ID once registration
 * succeeds. uploadDeviceRegisterToken then sends that ID, together with the current user, through
 * the SDK user module. The order matters: an upload attempted before registration succeeds finds
 * no ID and returns without sending. This class does not retry it.
 */
package com.dorvivo.push;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.functionmodule.user.listener.IThirdPushRegListener;

/**
 * 阿里云推送：启动时注册设备，登录百微服务器后把推送 ID 上传给服务器
 */
public class PushHelper {
    private static final PushHelper INSTANCE = new PushHelper();
    /**
     * 注册成功后得到的推送 ID
     */
    private volatile String deviceId;

    private PushHelper() {
    }

    public static PushHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The SDK must be initialised with the Application before the push service is obtained and
     * registered.
     */
    public void init(Application application) {
        PushServiceFactory.init(application);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(application, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // The ID is read from the service only after registration succeeds; until then it
                // stays unset.
                deviceId = pushService.getDeviceId();
                LogHelper.d("推送注册成功，deviceId：" + deviceId);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LogHelper.e("推送注册失败：" + errorCode + "，" + errorMessage);
            }
        });
    }

    /**
     * 把推送 ID 上传到百微服务器（登录成功后调用）；推送未注册成功时不上传
     */
    public void uploadDeviceRegisterToken() {
        // isEmpty covers both a null ID, left when registration has not finished or has failed,
        // and an empty one.
        if (TextUtils.isEmpty(deviceId)) {
            LogHelper.d("推送未注册，不上传推送 ID");
            return;
        }
        // The outcome is only logged. After a failure or timeout the server lacks the ID until
        // this method is called again.
        BwSDK.getUserModule().regThirdPushToken(Config.getInstance().getCurrentUser(), deviceId, new IThirdPushRegListener() {
            @Override
            public void onRegSuccess() {
                LogHelper.d("推送 ID 上传成功");
            }

            @Override
            public void onFailed(String errMsg) {
                LogHelper.e("推送 ID 上传失败：" + errMsg);
            }

            @Override
            public void onTimeout(String msg) {
                LogHelper.e("推送 ID 上传超时");
            }
        });
    }
}

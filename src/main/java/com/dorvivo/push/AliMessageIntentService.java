package com.dorvivo.push;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

/**
 *  阿里云推送
 */

public class AliMessageIntentService extends AliyunMessageIntentService {
    /**
     * This service only logs each push callback; it opens no screens and stores no state.
     */
    private static final String TAG = "MyMessageIntentService";

    /**
     * 通知接收处理方法
     * Method for receiving notification callback.
     *
     * @param context Context
     * @param title   Notification title
     * @param summary Notitication summary
     * @param extraMap Notification extra map
     */
    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // Only the title and summary are logged here; extraMap is not read.
        Log.i(TAG, "收到一条推送通知 ： " + title + ", summary:" + summary);
    }

    /**
     * 推送消息的处理方法
     * Method for receiving message callback.
     *
     * @param context Context
     * @param cPushMessage Message
     */
    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        // Only the message title and content are logged; any other message fields are ignored.
        Log.i(TAG, "收到一条推送消息 ： " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
    }

    /**
     * 通知点击回调方法
     * Method for notification open callback.
     *
     * @param context Context
     * @param title   Notification title
     * @param summary Notitication summary
     * @param extraMap Notification extra map
     */
    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        // Here extraMap arrives as one string, unlike the Map passed to onNotification, and it is
        // logged unparsed.
        Log.i(TAG, "onNotificationOpened ： " + " : " + title + " : " + summary + " : " + extraMap);
    }

    /**
     * 通知消息被清除事件通知接口
     * Method for notification is cleared by user.
     *
     * @param context Context
     * @param messageId ID of removed notification
     */
    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        Log.i(TAG, "onNotificationRemoved ： " + messageId);
    }

    /**
     * 通知点击不唤醒应用接口
     * Method for notification is clicked in no action type.
     *
     * @param context   Context
     * @param title     Notification title
     * @param summary   Notitication summary
     * @param extraMap  Notification extra map
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        // Logging is the only action taken; the app is not opened from here.
        Log.i(TAG, "onNotificationClickedWithNoAction ： " + " : " + title + " : " + summary + " : "+extraMap);

    }

    /**
     * 当收到响应内推通知后执行的操作
     * @param context Context
     * @param title Notification title
     * @param summary Notification summary
     * @param extraMap Notification extra map
     * @param openType Notification open type
     * @param openActivity Notification open Activity
     * @param openUrl Notification open Url
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        // openType, openActivity and openUrl are only logged; nothing here acts on them.
        Log.i(TAG, "onNotificationReceivedInApp ： "+ " : " +title+" : " + summary + "  "+extraMap + " : " + openType + " : " + openActivity +" : "+ openUrl);
    }
}

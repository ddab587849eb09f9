// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android), not on Maven Central: only the members this project calls.
package com.alibaba.sdk.android.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

/**
 * Receives push events as service intents, one at a time on a worker thread, and hands each to
 * the matching method. Actions, extras and the methods never called are those of MessageReceiver.
 */
public abstract class AliyunMessageIntentService extends IntentService {

    public AliyunMessageIntentService() {
        super("AliyunMessageIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        String title = intent.getStringExtra(MessageReceiver.EXTRA_TITLE);
        String summary = intent.getStringExtra(MessageReceiver.EXTRA_SUMMARY);
        String extra = intent.getStringExtra(MessageReceiver.EXTRA_EXTRA_MAP);
        switch (action) {
            case MessageReceiver.ACTION_RECEIVE:
                if (intent.hasExtra(MessageReceiver.EXTRA_CONTENT)) {
                    onMessage(this, MessageReceiver.toMessage(intent));
                } else {
                    onNotification(this, title, summary, MessageReceiver.toMap(extra));
                }
                break;
            case MessageReceiver.ACTION_NOTIFICATION_OPENED:
                onNotificationOpened(this, title, summary, extra);
                break;
            case MessageReceiver.ACTION_NOTIFICATION_REMOVED:
                onNotificationRemoved(this, intent.getStringExtra(MessageReceiver.EXTRA_MESSAGE_ID));
                break;
            default:
                break;
        }
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationRemoved(Context context, String messageId);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
            Map<String, String> extraMap, int openType, String openActivity, String openUrl);
}

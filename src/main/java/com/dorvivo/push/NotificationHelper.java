/*
 * Process-wide singleton that creates a low-importance notification channel with vibration, lights
 * and sound all turned off.
 */
package com.dorvivo.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/**
 * 通知渠道
 */
public class NotificationHelper {
    private static final NotificationHelper INSTANCE = new NotificationHelper();

    private NotificationHelper() {
    }

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 创建不震动、不亮灯、不响铃的渠道（如下载进度），已存在时只更新名称。Android 8.0 及以上调用
     */
    public void createNotificationChannelNoVibAndLight(Context context, String channelName, String channelId) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        channel.enableVibration(false);
        channel.enableLights(false);
        // The sound has to be cleared explicitly, because a new channel otherwise gets the default
        // notification sound.
        channel.setSound(null, null);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
    }
}

package com.dorvivo.push;

/**
 * 阿里云推送的通知。AliMessageReceiver 持有一个，目前没有调用
 */
public class ALiMessageNotification {
}

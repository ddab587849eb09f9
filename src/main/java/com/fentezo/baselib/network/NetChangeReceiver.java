/*
 * A lazily created singleton receiver that turns connectivity broadcasts into listener calls. It
 * remembers the last network type, starting from the type found at construction. On each broadcast
 * it queries NetWorkUtils again and forwards only a change of type: onNetOff for NONE, onNetChange
 * otherwise.
 */
package com.fentezo.baselib.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 接收 CONNECTIVITY_ACTION 广播，网络类型变化时通知监听者
 */
public class NetChangeReceiver extends BroadcastReceiver {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * receiver.
     */
    private static volatile NetChangeReceiver instance;

    /**
     * Copy-on-write lets listeners be added while a broadcast is being delivered.
     */
    private final List<INetworkChangeListener> listeners = new CopyOnWriteArrayList<>();
    private NetWorkUtils.NetworkType lastType;

    private NetChangeReceiver() {
        lastType = NetWorkUtils.getNetworkType();
    }

    public static NetChangeReceiver getInstance() {
        if (instance == null) {
            synchronized (NetChangeReceiver.class) {
                if (instance == null) {
                    instance = new NetChangeReceiver();
                }
            }
        }
        return instance;
    }

    public void addNetworkChangeListener(INetworkChangeListener listener) {
        // null and duplicate listeners are ignored, so each listener is called once per change.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) return;
        NetWorkUtils.NetworkType type = NetWorkUtils.getNetworkType();
        // A repeated broadcast with the same type, such as Wi-Fi to Wi-Fi, is dropped.
        if (type == lastType) return;
        lastType = type;
        for (INetworkChangeListener listener : listeners) {
            if (type == NetWorkUtils.NetworkType.NONE) {
                listener.onNetOff();
            } else {
                listener.onNetChange(type);
            }
        }
    }
}

package com.fentezo.baselib.network;

/**
 * 网络变化监听
 */
public interface INetworkChangeListener {
    /**
     * 网络可用且类型与上次不同
     */
    void onNetChange(NetWorkUtils.NetworkType netType);

    /**
     * 网络断开
     */
    void onNetOff();
}

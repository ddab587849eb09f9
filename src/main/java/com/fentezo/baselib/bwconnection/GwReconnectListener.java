package com.fentezo.baselib.bwconnection;

/**
 * 网关重连监听（应用通过 BwConnectionManager.setGwReconnectListener 设置自己的实现），按需覆写
 */
public abstract class GwReconnectListener {

    /**
     * 与网关的连接断开（局域网连接断开，或服务器重连后需要重新登录网关）
     */
    public void onGwDisconnected(String gwMac) {
    }

    /**
     * 重新连接并登录网关成功
     */
    public void onGwReconnected(String gwMac) {
    }

    /**
     * 重新连接或登录网关失败
     */
    public void onGwReconnectFailed(String gwMac, String errMsg) {
    }
}

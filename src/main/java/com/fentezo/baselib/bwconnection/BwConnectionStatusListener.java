package com.fentezo.baselib.bwconnection;

/**
 * 连接状态监听，按需覆写（后台线程回调）
 */
public class BwConnectionStatusListener {

    /**
     * 当前使用的连接（服务器或局域网网关）已建立
     */
    public void onConnected() {
    }

    /**
     * 当前使用的连接已断开
     */
    public void onDisconnected() {
    }

    /**
     * 重连后用保存的 token 重新登录服务器成功
     */
    protected void onReLoginServer() {
    }

    /**
     * 重连后重新登录服务器失败（token 失效等）
     */
    protected void onReLoginServerFailed(String failedMsg) {
    }

    /**
     * 重连后重新登录网关成功
     */
    protected void onReLoginGateway(String gwId) {
    }

    /**
     * 重连后重新登录网关失败
     */
    protected void onReLoginGatewayFailed(String failedMsg) {
    }
}

package com.fentezo.baselib.bwconnection;

/**
 * 建立连接的结果回调（后台线程）
 */
public interface IConnectListener {
    void onConnectSuccess(String message);

    void onConnectFailed(Throwable e);
}

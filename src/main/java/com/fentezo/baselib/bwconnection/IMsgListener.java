package com.fentezo.baselib.bwconnection;

/**
 * 单条请求的结果回调（后台线程）
 */
public interface IMsgListener {
    /**
     * 收到 msg_id 相同的响应
     */
    void onReceiveMessage(String msg);

    void onFailed(String msgId, String errMsg);

    void onTimeout();
}

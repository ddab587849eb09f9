/*
 * Failure and timeout callbacks shared by request listeners. Each one receives a text message.
 */
package com.fentezo.baselib.message;

/**
 * 请求结果的公共回调，各模块监听接口在此基础上增加成功回调
 */
public interface IRespListener {
    void onFailed(String errMsg);

    void onTimeout(String msg);
}

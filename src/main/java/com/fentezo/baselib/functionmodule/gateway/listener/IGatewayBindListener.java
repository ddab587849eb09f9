/*
 * Callback with no data, fired when the server confirms a bind.
 */
package com.fentezo.baselib.functionmodule.gateway.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 绑定网关结果
 */
public interface IGatewayBindListener extends IRespListener {
    void onBindSuccess();
}

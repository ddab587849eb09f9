/*
 * Callback with no data, fired after the gateway confirms a quit and the local row is removed.
 */
package com.fentezo.baselib.functionmodule.gateway.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 退出网关（普通成员）结果
 */
public interface IGatewayQuitListener extends IRespListener {
    void onSuccess();
}

/*
 * Callback for a gateway rename. It receives the requested alias once the gateway accepts it.
 */
package com.fentezo.baselib.functionmodule.gateway.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 修改网关名称结果
 */
public interface IGatewayAliasSetListener extends IRespListener {
    void onSetAlias(String alias);
}

/*
 * Callback with no data, fired after the server confirms an unbind and the local row is removed.
 */
package com.fentezo.baselib.functionmodule.gateway.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 解绑（解散）网关结果
 */
public interface IGatewayUnBindListener extends IRespListener {
    void onSuccess();
}

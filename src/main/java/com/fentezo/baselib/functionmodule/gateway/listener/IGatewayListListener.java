/*
 * Callback receiving Gateway rows, filled either from a server reply or from a local database
 * query, depending on the calling method.
 */
package com.fentezo.baselib.functionmodule.gateway.listener;

import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

/**
 * 网关列表结果（服务器或本地数据库）
 */
public interface IGatewayListListener extends IRespListener {
    void onGetGatewayList(List<Gateway> gatewayList);
}

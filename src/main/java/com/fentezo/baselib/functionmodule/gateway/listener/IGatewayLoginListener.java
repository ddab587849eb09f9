package com.fentezo.baselib.functionmodule.gateway.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 登录网关结果
 */
public interface IGatewayLoginListener extends IRespListener {
    /**
     * @param userType 用户在网关中的类型，0 为管理员
     * @param isAdmin  是否管理员
     * @param gwToken  网关 token
     */
    void onLoginSuccess(int userType, boolean isAdmin, String gwToken);
}

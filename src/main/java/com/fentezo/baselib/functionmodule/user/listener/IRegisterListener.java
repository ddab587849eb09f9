package com.fentezo.baselib.functionmodule.user.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 注册结果
 */
public interface IRegisterListener extends IRespListener {
    /**
     * @param userId 用户编号
     * @param token  服务器 token
     * @param extra  服务器附带的信息，可能为空
     */
    void onRegisterSuccess(String userId, String token, String extra);
}

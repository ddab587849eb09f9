package com.fentezo.baselib.functionmodule.user.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 登录结果
 */
public interface ILoginListener extends IRespListener {
    /**
     * @param token 服务器 token
     */
    void success(String token);
}

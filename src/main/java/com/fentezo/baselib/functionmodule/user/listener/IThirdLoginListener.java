package com.fentezo.baselib.functionmodule.user.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 第三方登录结果
 */
public interface IThirdLoginListener extends IRespListener {
    /**
     * 已绑定账号，登录成功
     */
    void onLoginSuccess(String account, String token);

    /**
     * 第三方账号未绑定，需要用账号密码和同一 authCode 绑定
     */
    void onNeedBind(String authCode);
}

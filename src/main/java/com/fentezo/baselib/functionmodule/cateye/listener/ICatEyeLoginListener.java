package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * 猫眼服务器登录回调
 */
public interface ICatEyeLoginListener {
    /**
     * 登录是否成功
     */
    void onLogin(boolean success);
}

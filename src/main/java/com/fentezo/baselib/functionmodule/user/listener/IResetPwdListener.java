/*
 * Callback interface whose onResetSuccess reports a successful password reset.
 */
package com.fentezo.baselib.functionmodule.user.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 重置密码结果
 */
public interface IResetPwdListener extends IRespListener {
    void onResetSuccess();
}

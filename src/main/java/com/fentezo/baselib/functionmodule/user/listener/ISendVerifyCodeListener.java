/*
 * Callback interface whose onSendSuccess reports that the verification code was sent.
 */
package com.fentezo.baselib.functionmodule.user.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 发送验证码结果
 */
public interface ISendVerifyCodeListener extends IRespListener {
    void onSendSuccess();
}

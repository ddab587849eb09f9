/*
 * Callback interface whose onRegSuccess reports that the push registration ID upload succeeded.
 */
package com.fentezo.baselib.functionmodule.user.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 上传推送注册ID结果
 */
public interface IThirdPushRegListener extends IRespListener {
    void onRegSuccess();
}

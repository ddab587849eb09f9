/*
 * Callback interface whose onBindSuccess reports a completed third-party account binding.
 */
package com.fentezo.baselib.functionmodule.user.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 第三方账号绑定结果
 */
public interface IAccountBindListener extends IRespListener {
    void onBindSuccess();
}

/*
 * Callback for a language change. It receives the same LanguageType that was sent, after the
 * stored language index is updated.
 */
package com.fentezo.baselib.functionmodule.gateway.listener;

import com.fentezo.baselib.functionmodule.gateway.messagebean.LanguageType;
import com.fentezo.baselib.message.IRespListener;

/**
 * 设置网关语言结果
 */
public interface IGatewayLanguageSetListener extends IRespListener {
    void onSetLanguage(LanguageType languageType);
}

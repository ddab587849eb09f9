package com.fentezo.baselib.functionmodule.gateway.messagebean;

/**
 * 网关语言，序号即协议中的 language 值（与 Config.getLanguageIndex 一致）：0 跟随系统，1 中文，2 英文
 */
public enum LanguageType {
    DEFAULT, CHINESE, ENGLISH
}

/*
 * createDetailMsg must return a non-null message, because MsgGenerator reads its msg_id right
 * away.
 */
package com.fentezo.baselib.message.core;

/**
 * 由 MsgGenerator 调用，生成具体消息
 */
public abstract class BaseMsgCreator<T extends BaseMsg> {
    protected abstract T createDetailMsg();
}

/*
 * A process-wide singleton that asks a creator for a message and gives it a numeric msg_id when
 * none is set. The AtomicInteger starts at 1 and is shared by all callers, so concurrent threads
 * get distinct ids.
 */
package com.fentezo.baselib.message.core;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 生成消息并分配 msg_id
 */
public class MsgGenerator {
    private static final MsgGenerator INSTANCE = new MsgGenerator();
    private final AtomicInteger counter = new AtomicInteger(1);

    private MsgGenerator() {
    }

    public static MsgGenerator getInstance() {
        return INSTANCE;
    }

    public <T extends BaseMsg> T createMsg(BaseMsgCreator<T> creator) {
        T msg = creator.createDetailMsg();
        // A msg_id that is already set is kept and uses up no number.
        if (msg.getMsgId() == null || msg.getMsgId().isEmpty()) {
            // 进程内唯一的编号
            msg.setMsgId(String.valueOf(counter.getAndIncrement()));
        }
        return msg;
    }
}

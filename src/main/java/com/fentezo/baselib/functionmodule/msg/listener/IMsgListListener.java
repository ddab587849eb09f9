/*
 * Receives queryMsg results; MsgModuleImpl passes an empty list rather than null when the reply
 * has none.
 */
package com.fentezo.baselib.functionmodule.msg.listener;

import com.fentezo.baselib.functionmodule.msg.bean.MsgRecord;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

/**
 * 消息记录查询结果
 */
public interface IMsgListListener extends IRespListener {
    void onMsgList(List<MsgRecord> msgList);
}

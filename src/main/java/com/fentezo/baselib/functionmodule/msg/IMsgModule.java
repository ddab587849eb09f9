package com.fentezo.baselib.functionmodule.msg;

import com.fentezo.baselib.functionmodule.msg.listener.IAllUnreadCountListener;
import com.fentezo.baselib.functionmodule.msg.listener.IMsgListListener;

import java.util.List;

/**
 * 消息模块
 */
public interface IMsgModule {
    /**
     * 向网关查询各类记录的未读数，结果同时存入 BwMsgCountCache
     */
    void getAllUnReadMsgCount(IAllUnreadCountListener listener);

    /**
     * 向网关查询消息记录（报警、门锁、事件），新的在前
     */
    void queryMsg(IMsgListListener listener);

    /**
     * 把这些消息设为已读，再查询未读数（同 getAllUnReadMsgCount）
     */
    void setMsgRead(List<Integer> msgIds, IAllUnreadCountListener listener);
}

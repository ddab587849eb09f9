package com.fentezo.baselib.functionmodule.msg;

import com.fentezo.baselib.functionmodule.msg.listener.IAllUnreadCountListener;

/**
 * 消息模块
 */
public interface IMsgModule {
    /**
     * 向网关查询各类记录的未读数，结果同时存入 BwMsgCountCache
     */
    void getAllUnReadMsgCount(IAllUnreadCountListener listener);
}

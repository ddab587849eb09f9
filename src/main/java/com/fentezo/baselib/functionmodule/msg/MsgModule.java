/*
 * Eagerly created singleton that forwards each IMsgModule call unchanged to a single MsgModuleImpl
 * instance it owns. Callers use getInstance, and the private constructor keeps that the only
 * instance. All behaviour, including the login checks and caching, lives in the implementation.
 */
package com.fentezo.baselib.functionmodule.msg;

import com.fentezo.baselib.functionmodule.msg.listener.IAllUnreadCountListener;
import com.fentezo.baselib.functionmodule.msg.listener.IMsgListListener;

import java.util.List;

/**
 * 消息模块门面，转发给 MsgModuleImpl
 */
public class MsgModule implements IMsgModule {
    private static final MsgModule MSG_MODULE = new MsgModule();
    private IMsgModule msgModule = new MsgModuleImpl();

    private MsgModule() {
    }

    public static MsgModule getInstance() {
        return MSG_MODULE;
    }

    @Override
    public void getAllUnReadMsgCount(IAllUnreadCountListener listener) {
        msgModule.getAllUnReadMsgCount(listener);
    }

    @Override
    public void queryMsg(IMsgListListener listener) {
        msgModule.queryMsg(listener);
    }

    @Override
    public void setMsgRead(List<Integer> msgIds, IAllUnreadCountListener listener) {
        msgModule.setMsgRead(msgIds, listener);
    }
}

package com.fentezo.baselib.functionmodule.msg;

import com.fentezo.baselib.functionmodule.msg.listener.IAllUnreadCountListener;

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
}

/*
 * Callback for the reply to a command edit request; onCmdEdit carries no data.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 红外/电视宝指令编辑结果
 */
public interface ICmdEditListener extends IRespListener {
    void onCmdEdit();
}

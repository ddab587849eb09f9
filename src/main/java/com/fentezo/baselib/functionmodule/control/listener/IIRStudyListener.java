package com.fentezo.baselib.functionmodule.control.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 红外学习结果
 */
public interface IIRStudyListener extends IRespListener {
    /**
     * @param status  回复状态
     * @param cmdName 学习成功的指令名称
     * @param retId   指令编号
     */
    void onStudySuccess(int status, String cmdName, int retId);
}

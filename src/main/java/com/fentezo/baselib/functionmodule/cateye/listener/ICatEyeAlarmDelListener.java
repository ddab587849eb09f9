package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * 报警消息删除回调
 */
public interface ICatEyeAlarmDelListener {
    /**
     * 删除是否成功
     */
    void onDelete(boolean success);
}

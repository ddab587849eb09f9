package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * 门铃记录删除回调
 */
public interface ICatEyeRecordDelListener {
    /**
     * 删除是否成功
     */
    void onDelete(boolean success);
}

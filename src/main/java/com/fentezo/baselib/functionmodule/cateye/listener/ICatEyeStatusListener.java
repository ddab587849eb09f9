package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * 猫眼在线状态回调
 */
public interface ICatEyeStatusListener {
    /**
     * name为猫眼名称，online为是否在线
     */
    void onStatusChange(String name, boolean online);
}

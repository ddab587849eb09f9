package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * 猫眼报警回调
 */
public interface IAlarmOccurListener {
    /**
     * 报警发生，cateyeName为猫眼昵称（无昵称时为名称）
     */
    void onAlarmOccur(String cateyeName);
}

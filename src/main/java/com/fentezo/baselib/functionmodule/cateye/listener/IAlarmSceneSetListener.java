package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * 报警灵敏度（场景）设置回调
 */
public interface IAlarmSceneSetListener {
    /**
     * 设置是否成功
     */
    void onSetBack(boolean isSuccess);
}

package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * 门铃来电回调；添加后一直有效，直到移除
 */
public interface ICallInListener {
    /**
     * 来电，cateyeName为来电猫眼，sessionId为视频流id
     */
    void onCallIn(String cateyeName, String sessionId);
}

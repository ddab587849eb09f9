package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * 猫眼绑定请求回调
 */
public interface ICatEyeBindReqListener {
    /**
     * reqId为请求id，bid为原绑定账号（可为null）
     */
    void onBindReq(String reqId, String bid);
}

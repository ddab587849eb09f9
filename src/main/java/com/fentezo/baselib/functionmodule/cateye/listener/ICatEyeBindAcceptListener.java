package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * 猫眼绑定结果回调
 */
public interface ICatEyeBindAcceptListener {
    /**
     * bid为新绑定猫眼，name为其名称，code为云端结果码（4000成功）
     */
    void onBind(String bid, String name, int code);
}

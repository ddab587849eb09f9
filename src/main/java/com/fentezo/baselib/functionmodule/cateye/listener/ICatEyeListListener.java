package com.fentezo.baselib.functionmodule.cateye.listener;

import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;

import java.util.List;

/**
 * 猫眼列表回调
 */
public interface ICatEyeListListener {
    /**
     * 猫眼列表（数据库已更新）
     */
    void onCatEyeList(List<CatEye> catEyes);

    /**
     * 获取失败
     */
    void onError(String msg);
}

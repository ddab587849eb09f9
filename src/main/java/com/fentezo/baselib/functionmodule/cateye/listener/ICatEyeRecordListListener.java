package com.fentezo.baselib.functionmodule.cateye.listener;

import com.fentezo.baselib.functionmodule.cateye.bean.RingsBean;

import java.util.List;

/**
 * 门铃记录列表回调
 */
public interface ICatEyeRecordListListener {
    /**
     * maxMsg为记录总数，ringsBeans为本页记录
     */
    void onRecordList(int maxMsg, List<RingsBean> ringsBeans);
}

package com.fentezo.baselib.functionmodule.smart.linkage.listener;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

/**
 * 联动列表查询结果
 */
public interface ILinkageQueryListener extends IRespListener {
    /**
     * @param linkages 网关上的全部联动（含条件、结果和时间段），按联动编号排序
     */
    void onLinkageList(List<Linkage> linkages);
}

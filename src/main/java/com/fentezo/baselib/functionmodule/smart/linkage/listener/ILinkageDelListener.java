package com.fentezo.baselib.functionmodule.smart.linkage.listener;

import com.fentezo.baselib.message.IRespListener;

import java.util.List;

/**
 * 联动删除结果
 */
public interface ILinkageDelListener extends IRespListener {
    /**
     * @param linkageIds 已删除的联动编号
     */
    void onLinkageDel(List<Integer> linkageIds);
}

package com.fentezo.baselib.functionmodule.smart.linkage.listener;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.message.IRespListener;

/**
 * 联动添加结果
 */
public interface ILinkageAddListener extends IRespListener {
    /**
     * @param linkage 网关添加后的联动，带分配的联动编号
     */
    void onLinkageAdd(Linkage linkage);
}

package com.fentezo.baselib.functionmodule.smart.linkage.listener;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.message.IRespListener;

/**
 * 联动编辑结果
 */
public interface ILinkageEditListener extends IRespListener {
    /**
     * @param linkage 提交的联动
     */
    void onLinkageEdit(Linkage linkage);
}

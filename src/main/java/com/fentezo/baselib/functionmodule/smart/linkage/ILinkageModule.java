package com.fentezo.baselib.functionmodule.smart.linkage;

import com.fentezo.baselib.beans.Linkage;

import java.util.List;

/**
 * 联动模块
 */
public interface ILinkageModule {
    /**
     * 从本地数据库查询全部联动，按联动编号排序
     *
     * @param withDetail 是否同时读出条件、结果和时间段
     * @return 未登录网关时为 null
     */
    List<Linkage> queryAllLinkageFromDb(boolean withDetail);
}

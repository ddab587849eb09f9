package com.fentezo.baselib.functionmodule.smart.linkage;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageAddListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageDelListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageEditListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageQueryListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageSwitchListener;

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

    /**
     * 向网关查询全部联动，替换本地数据库中的联动
     */
    void getAllLinkage(ILinkageQueryListener listener);

    /**
     * 从本地数据库查询联动（含条件、结果和时间段）
     *
     * @return 未登录网关或没有该联动时为 null
     */
    Linkage queryLinkageInfo(int linkageId);

    /**
     * 从本地数据库查询全部联动（含条件和结果），按联动排序：有排序记录的在前，其余按联动编号
     *
     * @return 未登录网关时为 null
     */
    List<Linkage> queryAllLinkageSorted();

    /**
     * 保存联动排序（本地），列表顺序即排序
     */
    void sortLinkage(List<Linkage> linkages);

    /**
     * 添加联动（名称、延时、时间段、条件、结果）
     */
    void addLinkage(Linkage linkage, ILinkageAddListener listener);

    /**
     * 编辑联动，整体提交名称、延时、时间段、条件和结果
     */
    void editLinkage(Linkage linkage, ILinkageEditListener listener);

    /**
     * 启用或停用联动
     */
    void switchLinkage(int linkageId, boolean enable, ILinkageSwitchListener listener);

    /**
     * 删除联动
     */
    void delLinkage(int linkageId, ILinkageDelListener listener);
}

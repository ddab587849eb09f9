package com.fentezo.baselib.functionmodule.smart.linkage;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.LinkageConditionDao;
import com.fentezo.baselib.greendao.LinkageDao;
import com.fentezo.baselib.greendao.LinkageResultDao;
import com.fentezo.baselib.greendao.LinkageTimerDao;

import java.util.List;

/**
 * 联动：查询读本地数据库（由网关的联动上报维护）
 */
public class LinkageModuleImpl extends BaseModule implements ILinkageModule {

    @Override
    public List<Linkage> queryAllLinkageFromDb(boolean withDetail) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }
        List<Linkage> linkages = daoSession.getLinkageDao().queryBuilder()
                .orderAsc(LinkageDao.Properties.LinkageId)
                .list();
        if (withDetail) {
            for (Linkage linkage : linkages) {
                int linkageId = linkage.getLinkageId();
                linkage.setConditions(daoSession.getLinkageConditionDao().queryBuilder()
                        .where(LinkageConditionDao.Properties.LinkageId.eq(linkageId))
                        .list());
                linkage.setResults(daoSession.getLinkageResultDao().queryBuilder()
                        .where(LinkageResultDao.Properties.LinkageId.eq(linkageId))
                        .list());
                linkage.setLinkageTimer(daoSession.getLinkageTimerDao().queryBuilder()
                        .where(LinkageTimerDao.Properties.LinkageId.eq(linkageId))
                        .unique());
            }
        }
        return linkages;
    }
}

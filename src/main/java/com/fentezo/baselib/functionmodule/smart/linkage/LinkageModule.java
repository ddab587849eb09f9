package com.fentezo.baselib.functionmodule.smart.linkage;

import com.fentezo.baselib.beans.Linkage;

import java.util.List;

/**
 * 联动模块门面，转发给 LinkageModuleImpl
 */
public class LinkageModule implements ILinkageModule {
    private static final LinkageModule LINKAGE_MODULE = new LinkageModule();
    private ILinkageModule linkageModule = new LinkageModuleImpl();

    private LinkageModule() {
    }

    public static LinkageModule getInstance() {
        return LINKAGE_MODULE;
    }

    @Override
    public List<Linkage> queryAllLinkageFromDb(boolean withDetail) {
        return linkageModule.queryAllLinkageFromDb(withDetail);
    }
}

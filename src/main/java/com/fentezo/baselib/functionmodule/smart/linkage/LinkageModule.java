/*
 * Eagerly created singleton that exposes the linkage operations. Every call goes unchanged, with
 * the same arguments and return value, to one LinkageModuleImpl created along with it. Callers
 * reach it only through getInstance. It holds no state beyond that delegate, so the login checks,
 * gateway requests and database access all live in the implementation.
 */
package com.fentezo.baselib.functionmodule.smart.linkage;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageAddListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageDelListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageEditListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageQueryListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageSwitchListener;

import java.util.List;

/**
 * 联动模块门面，转发给 LinkageModuleImpl
 */
public class LinkageModule implements ILinkageModule {
    /**
     * Built during class initialization, so getInstance needs no locking and returns this same
     * object every time.
     */
    private static final LinkageModule LINKAGE_MODULE = new LinkageModule();
    /**
     * The single delegate, typed by the interface. Another ILinkageModule could be placed here
     * without callers noticing.
     */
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

    @Override
    public void getAllLinkage(ILinkageQueryListener listener) {
        linkageModule.getAllLinkage(listener);
    }

    @Override
    public Linkage queryLinkageInfo(int linkageId) {
        return linkageModule.queryLinkageInfo(linkageId);
    }

    @Override
    public List<Linkage> queryAllLinkageSorted() {
        return linkageModule.queryAllLinkageSorted();
    }

    @Override
    public void sortLinkage(List<Linkage> linkages) {
        linkageModule.sortLinkage(linkages);
    }

    @Override
    public void addLinkage(Linkage linkage, ILinkageAddListener listener) {
        linkageModule.addLinkage(linkage, listener);
    }

    @Override
    public void editLinkage(Linkage linkage, ILinkageEditListener listener) {
        linkageModule.editLinkage(linkage, listener);
    }

    @Override
    public void switchLinkage(int linkageId, boolean enable, ILinkageSwitchListener listener) {
        linkageModule.switchLinkage(linkageId, enable, listener);
    }

    @Override
    public void delLinkage(int linkageId, ILinkageDelListener listener) {
        linkageModule.delLinkage(linkageId, listener);
    }
}

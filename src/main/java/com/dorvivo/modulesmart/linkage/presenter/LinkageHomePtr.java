/*
 * Presenter for the home linkage list. getAllLinkage shows the locally stored sorted list straight
 * away, then asks the gateway and shows the sorted local list again once the reply arrives. Query
 * failures are ignored. linkageSwitch tells the view that a request was sent, then reports the
 * confirmed state or an error through notifyUi.
 */
package com.dorvivo.modulesmart.linkage.presenter;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageQueryListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageSwitchListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.modulesmart.linkage.contract.LinkageHomeContract;

import java.util.List;

/**
 * 首页联动列表：先显示本地数据库中的联动（按联动排序），再以网关查询结果刷新
 */
public class LinkageHomePtr extends BasePresenter<LinkageHomeContract.View> implements LinkageHomeContract.Ptr {

    public LinkageHomePtr(LinkageHomeContract.View view) {
        super(view);
    }

    @Override
    public void getAllLinkage() {
        // This first delivery is synchronous and bypasses notifyUi, so the screen fills before the
        // gateway answers.
        getView().onGetAllLinkage(BwSDK.getLinkageModule().queryAllLinkageSorted());
        BwSDK.getLinkageModule().getAllLinkage(new ILinkageQueryListener() {
            @Override
            public void onLinkageList(List<Linkage> linkages) {
                // The callback's list is ignored, and the sorted local query is read again, so
                // both deliveries use the same ordering.
                notifyUi(() -> getView().onGetAllLinkage(BwSDK.getLinkageModule().queryAllLinkageSorted()));
            }

            // 查询失败时保留本地列表，不打扰用户
            @Override
            public void onFailed(String errMsg) {
            }

            @Override
            public void onTimeout(String msg) {
            }
        });
    }

    @Override
    public void linkageSwitch(int linkageId, boolean enable) {
        // Called before the request is sent, so the view can show a pending state.
        getView().onLinkageSwitch();
        BwSDK.getLinkageModule().switchLinkage(linkageId, enable, new ILinkageSwitchListener() {
            @Override
            public void onLinkageSwitch(int linkageId, boolean enable) {
                // The id and enable value are the ones from the callback, which shadow the
                // method's parameters. The view therefore gets the reported state, not the
                // requested one.
                notifyUi(() -> getView().onLinkageSwitchChange(linkageId, enable));
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }
}

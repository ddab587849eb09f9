/*
 * Presenter for the linkage management screen. On construction it registers a report listener
 * under a key taken from this instance, and every report from the linkage-management module
 * rereads the sorted local list for the view. detachView removes that listener before detaching.
 * queryAllLinkageSorted sends the local list first, then refreshes it after a gateway query.
 * deleteLinkage and sortLinkage forward to the linkage module, and only deletion reports back to
 * the view.
 */
package com.dorvivo.modulesmart.linkage.presenter;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.constants.BwMsgClass;
import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageDelListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageQueryListener;
import com.fentezo.baselib.message.IReportListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.modulesmart.linkage.contract.LinkageManageContract;

import java.util.List;

/**
 * 联动管理：排序后的联动（先本地数据库，再网关查询）；网关的联动上报（添加、编辑、删除）
 * 到达后重新读出，从添加/编辑界面返回时列表已是新的
 */
public class LinkageManagePtr extends BasePresenter<LinkageManageContract.View> implements LinkageManageContract.Ptr {

    /**
     * Computed once, so the same key registers the listener in the constructor and removes it in
     * detachView.
     */
    private final String reportKey = toString();

    public LinkageManagePtr(LinkageManageContract.View view) {
        super(view);
        BwSDK.getBwConnection().addMsgReportListener(reportKey, new IReportListener() {
            @Override
            public void onMessageReport(String module, String event, int code, String jsonData) {
                // Any event or code in this module triggers a reload. jsonData is not parsed.
                if (BwMsgClass.GWLinkageMgmt.CLASS_NAME.equals(module)) {
                    notifyUi(() -> getView().onGetAllSortedLinkage(BwSDK.getLinkageModule().queryAllLinkageSorted()));
                }
            }
        });
    }

    /**
     * 先显示本地数据库中的联动，再以网关查询结果刷新
     */
    @Override
    public void queryAllLinkageSorted() {
        List<Linkage> linkages = BwSDK.getLinkageModule().queryAllLinkageSorted();
        // Unlike the home presenter, this first delivery also goes through notifyUi. It uses the
        // list read just before.
        notifyUi(() -> getView().onGetAllSortedLinkage(linkages));
        BwSDK.getLinkageModule().getAllLinkage(new ILinkageQueryListener() {
            @Override
            public void onLinkageList(List<Linkage> linkages) {
                // The parameter shadows the outer list and is not used. The sorted local query is
                // read again instead.
                notifyUi(() -> getView().onGetAllSortedLinkage(BwSDK.getLinkageModule().queryAllLinkageSorted()));
            }

            // 查询失败时保留本地列表
            @Override
            public void onFailed(String errMsg) {
            }

            @Override
            public void onTimeout(String msg) {
            }
        });
    }

    @Override
    public void deleteLinkage(int linkageId) {
        // The view is told that a request is pending before the delete is sent.
        getView().onLinkageDelReq();
        BwSDK.getLinkageModule().delLinkage(linkageId, new ILinkageDelListener() {
            @Override
            public void onLinkageDel(List<Integer> linkageIds) {
                // Passes on the ids exactly as the callback reports them.
                notifyUi(() -> getView().onLinkageDel(linkageIds));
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

    @Override
    public void sortLinkage(List<Linkage> linkages) {
        // The list order is passed on as the new order. No listener is given, so the view gets no
        // success or failure callback for sorting.
        BwSDK.getLinkageModule().sortLinkage(linkages);
    }

    @Override
    public void detachView() {
        // Removing the listener first means later linkage reports no longer reach this presenter
        // once the view is detached.
        BwSDK.getBwConnection().removeMsgReportListener(reportKey);
        super.detachView();
    }
}

/*
 * Presenter for the add/edit screen. addLinkage and editLinkage each tell the view that a request
 * was sent, then call the linkage module. Success, failure and timeout are all reported back
 * through notifyUi. queryLinkageInfo reads the linkage from local storage. If it is not found, it
 * queries the gateway once and then looks up the same id again. Before the view receives a
 * linkage, fillLinkage attaches the condition and result devices and the scene names.
 */
package com.dorvivo.modulesmart.linkage.presenter;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageAddListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageEditListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageQueryListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.modulesmart.linkage.contract.LinkageAddEditContract;

import java.util.List;

/**
 * 联动添加/编辑：提交给网关，编辑时从本地数据库读出联动
 */
public class LinkageAddEditPtr extends BasePresenter<LinkageAddEditContract.View> implements LinkageAddEditContract.Ptr {

    public LinkageAddEditPtr(LinkageAddEditContract.View view) {
        super(view);
    }

    @Override
    public void addLinkage(Linkage linkage) {
        // Called directly, before the request is sent, so the view can show progress. Every later
        // callback goes through notifyUi.
        getView().onLinkageCommitReq();
        BwSDK.getLinkageModule().addLinkage(linkage, new ILinkageAddListener() {
            @Override
            public void onLinkageAdd(Linkage linkage) {
                // The linkage returned by the callback is not used. The view is only told that the
                // commit succeeded.
                notifyUi(() -> getView().onLinkageCommitSuccess());
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                // The timeout message is dropped. The view gets a generic timeout callback
                // instead.
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void editLinkage(Linkage linkage) {
        getView().onLinkageCommitReq();
        BwSDK.getLinkageModule().editLinkage(linkage, new ILinkageEditListener() {
            @Override
            public void onLinkageEdit(Linkage linkage) {
                notifyUi(() -> getView().onLinkageCommitSuccess());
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

    /**
     * 先查本地数据库；没有时向网关重新查询一次
     */
    @Override
    public void queryLinkageInfo(final int linkageId) {
        // On this local-hit path the view is called directly rather than through notifyUi.
        Linkage linkage = BwSDK.getLinkageModule().queryLinkageInfo(linkageId);
        if (linkage != null) {
            fillLinkage(linkage);
            getView().onLinkageInfo(linkage);
            return;
        }
        // The returned list is not searched. After the query finishes, the id is looked up again
        // in the linkage module.
        BwSDK.getLinkageModule().getAllLinkage(new ILinkageQueryListener() {
            @Override
            public void onLinkageList(List<Linkage> linkages) {
                notifyUi(() -> {
                    Linkage found = BwSDK.getLinkageModule().queryLinkageInfo(linkageId);
                    // If the linkage is still missing after the gateway query, the view gets an
                    // error message instead of a linkage.
                    if (found == null) {
                        getView().onErrorMsg("联动不存在");
                        return;
                    }
                    fillLinkage(found);
                    getView().onLinkageInfo(found);
                });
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

    /**
     * 条件和设备结果带上设备（设备已删除时为 null）；场景已删除时场景名称置空
     */
    static void fillLinkage(Linkage linkage) {
        // Each condition's device is overwritten on every fill. It is null when queryDevice finds
        // no device for the id.
        List<LinkageCondition> conditions = linkage.getConditions();
        if (conditions != null) {
            for (LinkageCondition condition : conditions) {
                condition.setDevice(BwSDK.getDeviceModule().queryDevice(condition.getDeviceId()));
            }
        }
        List<LinkageResult> results = linkage.getResults();
        if (results != null) {
            for (LinkageResult result : results) {
                // Type 0 takes the device path. Any other type is treated as a scene and gets only
                // a name, not a device.
                if (result.getType() == 0) {
                    result.setDevice(BwSDK.getDeviceModule().queryDevice(result.getDeviceId()));
                } else {
                    Scene scene = BwSDK.getSceneModule().querySceneInfo(result.getSceneId(), false);
                    // A missing scene leaves the name null, so the UI can tell that the scene was
                    // deleted.
                    result.setSceneName(scene == null ? null : scene.getSceneName());
                }
            }
        }
    }
}

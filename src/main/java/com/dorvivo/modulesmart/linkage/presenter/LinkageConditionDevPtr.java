/*
 * Presenter that loads the devices usable as linkage conditions and passes the list, or an error,
 * to the view through notifyUi.
 */
package com.dorvivo.modulesmart.linkage.presenter;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceQueryListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.modulesmart.linkage.contract.LinkageConditionDevContract;

import java.util.List;

/**
 * 可作为联动条件的设备（本地数据库，按设备排序）
 */
public class LinkageConditionDevPtr extends BasePresenter<LinkageConditionDevContract.View> implements LinkageConditionDevContract.Ptr {

    public LinkageConditionDevPtr(LinkageConditionDevContract.View view) {
        super(view);
    }

    @Override
    public void queryConditionDevice() {
        // There is no request-sent callback here. The timeout message is dropped in favour of
        // onRequestTimeout.
        BwSDK.getDeviceModule().queryDeviceCanBeConditionInLinkage(new IDeviceQueryListener() {
            @Override
            public void onDeviceList(List<Device> devices) {
                notifyUi(() -> getView().onGetConditionDevice(devices));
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

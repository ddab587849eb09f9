/*
 * Presenter that reads candidate devices from the SDK device module by product type and forwards a
 * single bind request. Results reach the view through notifyUi, with failures and timeouts going
 * to the inherited IView callbacks.
 */
package com.dorvivo.product.windowcovercontroller.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBindListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.product.windowcovercontroller.contract.ControllerBindContract;

import java.util.List;

/**
 * 控制器绑定的逻辑层
 */
public class ControllerBindPtr extends BasePresenter<ControllerBindContract.View> implements ControllerBindContract.Ptr {

    public ControllerBindPtr(ControllerBindContract.View view) {
        super(view);
    }

    @Override
    public void getDeviceListByType(String... productTypes) {
        // The query runs synchronously on the caller's thread; only the delivery to the view is
        // wrapped in notifyUi.
        final List<Device> devices = BwSDK.getDeviceModule().queryDeviceByType(productTypes);
        notifyUi(() -> getView().onDeviceList(devices));
    }

    @Override
    public void bindDevice(final int controllerId, int bindDeviceId) {
        notifyUi(() -> getView().onControlBindReq());
        BwSDK.getDeviceModule().bindDevice(controllerId, bindDeviceId, new IDeviceBindListener() {
            @Override
            public void onBind() {
                // onBind carries no status, so the view always receives 0 here. Non-success
                // outcomes arrive only as onErrorMsg or onRequestTimeout.
                notifyUi(() -> getView().onControlBind(controllerId, 0));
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

/*
 * Implements the smart panel edit presenter over the SDK. Each request first tells the view it has
 * started, then calls the device module or the data-version module with a listener whose outcomes
 * are also posted through notifyUi. All failures and timeouts go through fail and timeout, which
 * report via onErrorMsg and onRequestTimeout. The update, cancel and status requests wrap the
 * single device id in a one-element list and share the UpdateListener base for error handling.
 */
package com.dorvivo.product.smart_panel.ptr;

import android.text.TextUtils;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.devices.SmartPanel;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceEditListener;
import com.fentezo.baselib.functionmodule.device.listener.ISmartPanelQueryListener;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.functionmodule.version.listener.IUpdateListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.product.acgateway.ptr.ACGWManagePtr;
import com.dorvivo.product.smart_panel.contract.SmartPanelEditContract;

import java.util.Collections;
import java.util.List;

/**
 * 智能面板编辑：面板配置向网关查询，保存时整份按键列表随设备编辑提交
 */
public class SmartPanelEditPtr extends BasePresenter<SmartPanelEditContract.View> implements SmartPanelEditContract.Ptr {

    public SmartPanelEditPtr(SmartPanelEditContract.View view) {
        super(view);
    }

    @Override
    public Device queryDevice(int deviceId) {
        // Returns a value directly instead of through a listener, unlike the other requests here.
        return BwSDK.getDeviceModule().queryDevice(deviceId);
    }

    @Override
    public void toJudgeDeviceSupportOTA(Device device) {
        // OTA support is reported only for a non-null device with a non-empty model. Nothing is
        // sent to the gateway.
        boolean support = device != null && !TextUtils.isEmpty(device.getDeviceModel());
        notifyUi(() -> getView().onDeviceSupportOTAResp(support));
    }

    @Override
    public void queryDeviceFromGw(int deviceId) {
        notifyUi(() -> getView().onDeviceQueryReq());
        BwSDK.getDeviceModule().querySmartPanel(deviceId, new ISmartPanelQueryListener() {
            @Override
            public void onSmartPanel(SmartPanel smartPanel) {
                notifyUi(() -> getView().onDeviceQueryResponse(smartPanel));
            }

            @Override
            public void onFailed(String failedMsg) {
                fail(failedMsg);
            }

            @Override
            public void onTimeout(String msg) {
                timeout();
            }
        });
    }

    @Override
    public void editCommit(SmartPanel smartPanel) {
        notifyUi(() -> getView().onEditCommitRequest());
        // The SmartPanel, with its full key list, is submitted as an ordinary device edit.
        BwSDK.getDeviceModule().editDevice(smartPanel, new IDeviceEditListener() {
            @Override
            public void onDeviceEdit(Device device) {
                // Reports the panel that was submitted, not the Device the SDK returns.
                notifyUi(() -> getView().onEditCommit(smartPanel));
            }

            @Override
            public void onFailed(String failedMsg) {
                fail(failedMsg);
            }

            @Override
            public void onTimeout(String msg) {
                timeout();
            }
        });
    }

    @Override
    public void deleteDevice(int deviceId) {
        notifyUi(() -> getView().onDeviceDelRequest());
        BwSDK.getDeviceModule().deleteDevice(deviceId, new IDeviceDelListener() {
            @Override
            public void onDeviceDel(int id) {
                // The deleted id from the reply is not forwarded.
                notifyUi(() -> getView().onDeviceDel());
            }

            @Override
            public void onFailed(String failedMsg) {
                fail(failedMsg);
            }

            @Override
            public void onTimeout(String msg) {
                timeout();
            }
        });
    }

    @Override
    public void updateDevice(int deviceId) {
        notifyUi(() -> getView().onDeviceUpdateReq());
        BwSDK.getDataVersionModule().requestDeviceUpdate(Collections.singletonList(deviceId), new UpdateListener() {
            @Override
            public void onDeviceUpdate(List<DeviceUpdate> deviceList) {
                // ACGWManagePtr picks this device's state out of the reply list and turns it into
                // a tip. The code is always 0 on this path.
                int state = ACGWManagePtr.stateOf(deviceList, deviceId);
                notifyUi(() -> getView().onDeviceUpdate(0, state, ACGWManagePtr.updateTip(state)));
            }
        });
    }

    @Override
    public void cancelUpdate(int deviceId) {
        notifyUi(() -> getView().onCancelUpdateReq());
        BwSDK.getDataVersionModule().cancelDeviceUpdate(Collections.singletonList(deviceId), new UpdateListener() {
            @Override
            public void onDeviceUpdate(List<DeviceUpdate> deviceList) {
                // The reply list is ignored, and any reply counts as success.
                notifyUi(() -> getView().onCancelUpdateSuccess());
            }
        });
    }

    @Override
    public void queryUpdateStatus(int deviceId) {
        notifyUi(() -> getView().onQueryUpdateStatusReq());
        BwSDK.getDataVersionModule().queryDeviceUpdateState(Collections.singletonList(deviceId), new UpdateListener() {
            @Override
            public void onDeviceUpdate(List<DeviceUpdate> deviceList) {
                // Passes the whole reply list through without filtering.
                notifyUi(() -> getView().onQueryUpdateStatusSuccess(deviceList));
            }
        });
    }

    /**
     * Used by every listener here, so failure messages reach the view unchanged.
     */
    private void fail(String failedMsg) {
        notifyUi(() -> getView().onErrorMsg(failedMsg));
    }

    private void timeout() {
        notifyUi(() -> getView().onRequestTimeout());
    }

    /**
     * Only onDeviceUpdate is left abstract, so each update call supplies just its success
     * handling.
     */
    private abstract class UpdateListener implements IUpdateListener {
        @Override
        public void onFailed(String failedMsg) {
            fail(failedMsg);
        }

        @Override
        public void onTimeout(String msg) {
            timeout();
        }
    }
}

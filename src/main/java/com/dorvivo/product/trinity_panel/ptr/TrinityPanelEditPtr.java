/*
 * Presenter for the panel edit screen; it forwards each request to the SDK's device or
 * data-version module and relays replies to the view through notifyUi. Each asynchronous call
 * first tells the view the request has started. It then routes success to its own callback, and
 * sends any failure or timeout through the shared fail and timeout helpers. The three firmware
 * calls wrap the panel id in a one-element list and share the UpdateListener base, which supplies
 * the failure handling. Editing is meant to precede binding: editCommit sends the previously bound
 * ids, and bindTrinityDevice then submits the new selection.
 */
package com.dorvivo.product.trinity_panel.ptr;

import android.text.TextUtils;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBindListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceEditListener;
import com.fentezo.baselib.functionmodule.device.listener.ITrinityPanelBindDevQueryListener;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.functionmodule.version.listener.IUpdateListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.product.acgateway.ptr.ACGWManagePtr;
import com.dorvivo.product.trinity_panel.contract.TrinityPanelEditContract;

import java.util.Collections;
import java.util.List;

/**
 * 三合一面板编辑：保存名称和房间后再绑定空调网关分机；删除、升级请求发给网关
 */
public class TrinityPanelEditPtr extends BasePresenter<TrinityPanelEditContract.View> implements TrinityPanelEditContract.Ptr {

    public TrinityPanelEditPtr(TrinityPanelEditContract.View view) {
        super(view);
    }

    /**
     * Direct lookup in the SDK device module with no view callback, so the caller gets the Device
     * synchronously.
     */
    @Override
    public Device queryDevice(int deviceId) {
        return BwSDK.getDeviceModule().queryDevice(deviceId);
    }

    /**
     * OTA support is decided locally without a request: a non-null device with a non-empty model
     * counts as upgradable. For example, a device whose model is "" reports false.
     */
    @Override
    public void toJudgeDeviceSupportOTA(Device device) {
        boolean support = device != null && !TextUtils.isEmpty(device.getDeviceModel());
        notifyUi(() -> getView().onDeviceSupportOTAResp(support));
    }

    /**
     * Synchronous, with no view callbacks: returns the sub-devices the SDK holds under the given
     * gateway id.
     */
    @Override
    public List<Device> queryAllChildDevice(int acGatewayId) {
        return BwSDK.getDeviceModule().queryChildDeviceOfInterface(acGatewayId);
    }

    @Override
    public void deleteDevice(int deviceId) {
        notifyUi(() -> getView().onDeviceDelRequest());
        BwSDK.getDeviceModule().deleteDevice(deviceId, new IDeviceDelListener() {
            @Override
            public void onDeviceDel(int id) {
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

    /**
     * Success here means only that name and room are saved. The new sub-device selection takes
     * effect once the view reacts to onEditCommit by calling bindTrinityDevice.
     */
    @Override
    public void editCommit(Device device, List<Integer> boundIds) {
        notifyUi(() -> getView().onEditCommitRequest());
        // 编辑消息带上已绑定的分机（device_list），新的选择随后由绑定请求提交
        BwSDK.getDeviceModule().editBatch(device, boundIds, new IDeviceEditListener() {
            @Override
            public void onDeviceEdit(Device d) {
                notifyUi(() -> getView().onEditCommit());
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
    public void queryTrinityBindDevice(int deviceId) {
        notifyUi(() -> getView().onQueryTrinityBindDevReq());
        // The gateway's reply JSON is passed to the view unparsed; the view reads the bound ids
        // from it.
        BwSDK.getDeviceModule().queryTrinityBindDevice(deviceId, new ITrinityPanelBindDevQueryListener() {
            @Override
            public void onQueryTrinityBindDev(String jsonData) {
                notifyUi(() -> getView().onQueryTrinityBindDevSuccess(jsonData));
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
    public void bindTrinityDevice(int deviceId, int acGatewayId, List<Device> devices) {
        // The SDK call takes the gateway id before the panel id, which is the reverse of this
        // method's parameter order. Swapping them would send the ids in the wrong fields.
        notifyUi(() -> getView().onBindTrinityDevReq());
        // 面板 id 放在 device_id，空调网关 id 放在 room_id
        BwSDK.getDeviceModule().bindTrinityDevice(acGatewayId, deviceId, devices, new IDeviceBindListener() {
            @Override
            public void onBind() {
                // The bind reply carries no data, so the view always receives an empty string as
                // jsonData on this path.
                notifyUi(() -> getView().onBindTrinityChildDevSuccess(""));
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
                // The panel's state is picked out of the reply list by id with
                // ACGWManagePtr.stateOf, and updateTip turns that state into the message text. The
                // code argument is always 0 here.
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
                // The returned list is ignored; a cancel reply only signals success to the view.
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
                // The whole reply list goes to the view unchanged, so the view has to find this
                // panel's entry itself.
                notifyUi(() -> getView().onQueryUpdateStatusSuccess(deviceList));
            }
        });
    }

    /**
     * Every failure callback in this class funnels here, so the view sees the error text through a
     * single inherited callback.
     */
    private void fail(String failedMsg) {
        notifyUi(() -> getView().onErrorMsg(failedMsg));
    }

    /**
     * The timeout message text is dropped; the view only learns that the request timed out.
     */
    private void timeout() {
        notifyUi(() -> getView().onRequestTimeout());
    }

    /**
     * This is an inner, non-static class so it can call this presenter's fail and timeout helpers.
     * Each firmware request only implements onDeviceUpdate on top of it.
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

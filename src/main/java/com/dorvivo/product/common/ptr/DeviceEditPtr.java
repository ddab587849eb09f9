/*
 * Presenter for device editing that turns each view request into an SDK call. Edits, deletes and
 * bind lookups go to the device module; firmware update requests, cancels and status queries go to
 * the version module. Where the contract has a request callback, each method first tells the view
 * a request is starting. It then maps success, failure and timeout replies onto view callbacks
 * through notifyUi. The update calls share one listener base that sends their failures and
 * timeouts to the view's error and timeout callbacks.
 */
package com.dorvivo.product.common.ptr;

import android.text.TextUtils;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBindInfoListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceEditListener;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.functionmodule.version.listener.IUpdateListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.product.common.contract.DeviceEditContract;

import java.util.Collections;
import java.util.List;

/**
 * 设备编辑的逻辑层：编辑、删除走设备模块，升级走版本模块
 */
public class DeviceEditPtr extends BasePresenter<DeviceEditContract.View> implements DeviceEditContract.Ptr {

    public DeviceEditPtr(DeviceEditContract.View view) {
        super(view);
    }

    @Override
    public Device queryDevice(int deviceId) {
        // A plain local lookup with no view callback, so callers use the return value directly.
        return BwSDK.getDeviceModule().queryDevice(deviceId);
    }

    /**
     * 有型号的设备带自己的固件；接口设备的子设备、云端设备没有型号，不能升级
     */
    @Override
    public void toJudgeDeviceSupportOTA(Device device) {
        // A null or empty model string means no OTA support.
        final boolean support = !TextUtils.isEmpty(device.getDeviceModel());
        // This check is synchronous, yet the answer still goes through notifyUi, so the view
        // receives it the same way as the asynchronous results.
        notifyUi(() -> getView().onDeviceSupportOTAResp(support));
    }

    @Override
    public void updateDevice(final int deviceId) {
        notifyUi(() -> getView().onDeviceUpdateReq());
        // The single id is wrapped in a list because the version module takes a list of ids.
        BwSDK.getDataVersionModule().requestDeviceUpdate(Collections.singletonList(deviceId), new UpdateListener() {
            @Override
            public void onDeviceUpdate(List<DeviceUpdate> deviceList) {
                // The reply may list several devices; only this id's state is used, and it is 0
                // when the id is absent.
                int state = stateOf(deviceList, deviceId);
                String message;
                // For example, state 5 gives the waiting message, 2 gives the upgrading message,
                // and 0 or any other value gives the no-update message.
                if (state == 1 || state == 5) {
                    message = "已请求升级，等待设备响应";
                } else if (state == 2) {
                    message = "设备正在升级";
                } else {
                    message = "设备暂无可用升级";
                }
                // The raw state goes to the view along with the message, so the view can tell the
                // cancellable waiting states 1 and 5 apart from an update in progress.
                notifyUi(() -> getView().onDeviceUpdate(deviceId, state, message));
            }
        });
    }

    @Override
    public void cancelUpdate(int deviceId) {
        notifyUi(() -> getView().onCancelUpdateReq());
        BwSDK.getDataVersionModule().cancelDeviceUpdate(Collections.singletonList(deviceId), new UpdateListener() {
            @Override
            public void onDeviceUpdate(List<DeviceUpdate> deviceList) {
                // Any reply counts as success; the returned list is not inspected.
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
                notifyUi(() -> getView().onQueryUpdateStatusSuccess(deviceList));
            }
        });
    }

    @Override
    public void editCommit(Device device) {
        notifyUi(() -> getView().onEditCommitRequest());
        // Failures and timeouts go to the generic error and timeout callbacks, so onEditCommit
        // fires only when the edit succeeds.
        BwSDK.getDeviceModule().editDevice(device, new IDeviceEditListener() {
            @Override
            public void onDeviceEdit(Device device) {
                notifyUi(() -> getView().onEditCommit());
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
    public void deleteDevice(int deviceId) {
        notifyUi(() -> getView().onDeviceDelRequest());
        BwSDK.getDeviceModule().deleteDevice(deviceId, new IDeviceDelListener() {
            @Override
            public void onDeviceDel(int deviceId) {
                // The id in the reply is ignored; the view is told only that the delete finished.
                notifyUi(() -> getView().onDeviceDel());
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
     * 查询失败时按未绑定处理，不弹提示
     */
    @Override
    public void queryBindDevice(int deviceId) {
        // No request callback comes before this lookup, so the view shows no progress for it.
        BwSDK.getDeviceModule().getBindDevice(deviceId, new IDeviceBindInfoListener() {
            @Override
            public void onBindInfo(int deviceId, int bindDeviceId) {
                notifyUi(() -> getView().onBindDeviceInfo(bindDeviceId));
            }

            @Override
            public void onFailed(String errMsg) {
                // Failure and timeout both report -1, the same value as having no binding.
                notifyUi(() -> getView().onBindDeviceInfo(-1));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onBindDeviceInfo(-1));
            }
        });
    }

    /**
     * 设备在回复中的升级状态，不在其中时为 0
     */
    private static int stateOf(List<DeviceUpdate> deviceList, int deviceId) {
        // The first matching entry wins; later entries with the same id are ignored.
        for (DeviceUpdate update : deviceList) {
            if (update.getDevice_id() == deviceId) {
                return update.getUpdate_state();
            }
        }
        return 0;
    }

    /**
     * 升级请求的失败、超时统一交给视图
     */
    private abstract class UpdateListener implements IUpdateListener {
        /**
         * An inner class rather than a static one, because it calls the presenter's notifyUi and
         * getView; subclasses supply only onDeviceUpdate.
         */
        @Override
        public void onFailed(String errMsg) {
            notifyUi(() -> getView().onErrorMsg(errMsg));
        }

        @Override
        public void onTimeout(String msg) {
            notifyUi(() -> getView().onRequestTimeout());
        }
    }
}

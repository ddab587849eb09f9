/*
 * Presents device firmware-update status to a View and lets it cancel updates. Each request first
 * tells the View it has started, then calls the SDK version module, and the listener's replies go
 * back through notifyUi as a success, an error message or a timeout. queryUpdateList also merges
 * the reply into UpdateListBean rows, one for each distinct pair of node id and update state; each
 * row holds its devices and the icon of its first device.
 */
package com.dorvivo.mine.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.functionmodule.version.listener.IUpdateListener;
import com.fentezo.uilibs.BasePresenter;
import com.fentezo.uilibs.utils.ProductIconHelper;
import com.dorvivo.mine.contract.UpdateListContract;
import com.dorvivo.mine.update.UpdateListBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 升级列表
 */

public class UpdateListPtr extends BasePresenter<UpdateListContract.View> implements UpdateListContract.Ptr {

    public UpdateListPtr(UpdateListContract.View view) {
        super(view);
    }

    /**
     * Cancels updates for the given device ids. On success the View receives the SDK's
     * DeviceUpdate list unchanged; on timeout only the fact of the timeout is passed on, not its
     * text.
     */
    @Override
    public void cancelUpdate(List<Integer> deviceIds) {
        notifyUi(() -> getView().onCancelUpdateReq());
        BwSDK.getDataVersionModule().cancelDeviceUpdate(deviceIds, new IUpdateListener() {
            @Override
            public void onDeviceUpdate(List<DeviceUpdate> deviceList) {
                notifyUi(() -> getView().onCancelUpdateSuccess(deviceList));
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    /**
     * 查询升级状态列表
     */
    @Override
    public void queryUpdateList(boolean showTip) {
        // With showTip false the query runs silently: the View gets no start callback but still
        // gets the success, error or timeout callback.
        if (showTip) {
            notifyUi(() -> getView().onQueryUpdateStatusReq());
        }

        BwSDK.getDataVersionModule().queryDeviceUpdateState(new ArrayList<Integer>(), new IUpdateListener() {
            @Override
            public void onDeviceUpdate(List<DeviceUpdate> deviceList) {
                // Sorts the SDK's list in place by DeviceUpdate's own ordering, so rows come out
                // in the order their first device takes after sorting.
                Collections.sort(deviceList);
                List<UpdateListBean> updateListBeans = new ArrayList<>();
                for (DeviceUpdate deviceUpdate : deviceList) {
                    int deviceId = deviceUpdate.getDevice_id();
                    int state = deviceUpdate.getUpdate_state();
                    Device device = BwSDK.getDeviceModule().queryDevice(deviceId);
                    int nodeId = device.getNodeId();
                    boolean isExitd = false;
                    // Linear search for an existing row with the same node id and state. For
                    // example, devices A and B on node 5 with state 1 and device C on node 5 with
                    // state 2 give two rows: (5,1) with [A,B] and (5,2) with [C].
                    for (UpdateListBean bean : updateListBeans) {
                        if (nodeId == bean.getNoteId() && state == bean.getState()) {
                            isExitd = true;
                            bean.getDevices().add(device);
                            break;
                        }
                    }
                    if (!isExitd) {
                        UpdateListBean updateListBean = new UpdateListBean();
                        updateListBean.setNoteId(nodeId);
                        // The row's icon comes from the device that opened the row; later devices
                        // that join it do not change the icon.
                        updateListBean.setResId(ProductIconHelper.getZigBeeDeviceIconRes(device));
                        updateListBean.setState(state);
                        List<Device> devices = new ArrayList<>();
                        devices.add(device);
                        updateListBean.setDevices(devices);
                        updateListBeans.add(updateListBean);
                    }
                }
                notifyUi(() -> getView().onQueryUpdateStatusSuccess(updateListBeans));
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }
}

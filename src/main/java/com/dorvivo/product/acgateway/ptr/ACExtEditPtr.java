/*
 * Presenter for an AC extension's edit screen, covering edit, delete and add. Edit and delete pass
 * straight to the SDK device module. Add first resolves the parent gateway from the local database
 * and aborts with an error if it is missing; otherwise it builds a creation timestamp and sends
 * the child-device request. Every asynchronous result reaches the view through notifyUi.
 */
package com.dorvivo.product.acgateway.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceAddListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceEditListener;
import com.fentezo.uilibs.BasePresenter;
import com.fentezo.uilibs.utils.DateUtil;
import com.dorvivo.product.acgateway.contract.ACExtEditContract;

import java.util.List;

/**
 * 空调分机编辑：名称、房间和两个分机地址一起提交，删除按设备 id
 */
public class ACExtEditPtr extends BasePresenter<ACExtEditContract.View> implements ACExtEditContract.Ptr {

    public ACExtEditPtr(ACExtEditContract.View view) {
        super(view);
    }

    @Override
    public void editDevice(Device device) {
        notifyUi(() -> getView().onDeviceEditReq());
        BwSDK.getDeviceModule().editDevice(device, new IDeviceEditListener() {
            @Override
            public void onDeviceEdit(Device d) {
                notifyUi(() -> getView().onDeviceCommit());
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

    @Override
    public void delDevice(int deviceId) {
        notifyUi(() -> getView().onDeviceDelReq());
        BwSDK.getDeviceModule().deleteDevice(deviceId, new IDeviceDelListener() {
            @Override
            public void onDeviceDel(int id) {
                notifyUi(() -> getView().onDeviceDel());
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

    /**
     * 子设备的 mac 为所属网关的产品类型，ctrl_id 为网关的产品编号；添加时间为当前时间
     */
    @Override
    public void addDevice(String name, String roomName, String productType, int parentDeviceId, int outAcId, int acExtId, List<Device> members) {
        Device parent = BwSDK.getDeviceModule().queryDevice(parentDeviceId);
        // With no parent row the view gets only an error message and never onDeviceAddRequest, so
        // it must not wait for a matching add result.
        if (parent == null) {
            notifyUi(() -> getView().onErrorMsg("未找到所属的空调网关"));
            return;
        }
        notifyUi(() -> getView().onDeviceAddRequest());
        // The timestamp is taken from the phone's clock at request time and formatted with
        // DateUtil.FORMAT_YYYYMMDD_HHMMSS; the caller does not supply it.
        String createTime = DateUtil.formatDate(DateUtil.FORMAT_YYYYMMDD_HHMMSS, System.currentTimeMillis());
        // Only the parent's product id is taken from the parent row; name, room, type, both
        // addresses and members pass through unchanged from the caller.
        BwSDK.getDeviceModule().addChildDevice(name, roomName, productType, parent.getProductId(), 0, createTime, outAcId, acExtId, members, new IDeviceAddListener() {
            @Override
            public void onDeviceAdd(Device device) {
                // Unlike edit, the Device returned by the SDK is passed on to the view.
                notifyUi(() -> getView().onDeviceAdd(device));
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

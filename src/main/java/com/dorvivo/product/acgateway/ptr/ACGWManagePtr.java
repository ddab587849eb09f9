/*
 * Presenter for the AC gateway management screen. Device and child lookups run synchronously on
 * local data and return directly. Delete and the three firmware-update calls go through the SDK
 * and answer only through view callbacks posted with notifyUi. The update calls share the inner
 * UpdateListener for failure and timeout, so each supplies only its success path. The static
 * stateOf and updateTip turn an update reply into a state code and a tip text.
 */
package com.dorvivo.product.acgateway.ptr;

import android.text.TextUtils;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceDelListener;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.functionmodule.version.listener.IUpdateListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.product.acgateway.contract.ACGWManageContract;

import java.util.Collections;
import java.util.List;

/**
 * 空调网关管理：分机从本地数据库读，删除与固件升级请求发给网关
 */
public class ACGWManagePtr extends BasePresenter<ACGWManageContract.View> implements ACGWManageContract.Ptr {

    public ACGWManagePtr(ACGWManageContract.View view) {
        super(view);
    }

    @Override
    public Device queryDevice(int deviceId) {
        return BwSDK.getDeviceModule().queryDevice(deviceId);
    }

    /**
     * 有型号的设备有自己的固件，可以升级（接口设备的子设备没有型号）
     */
    @Override
    public void toJudgeDeviceSupportOTA(Device device) {
        // Judged locally with no request. A null device or an empty model both give false, and the
        // answer still goes through the view like the asynchronous results.
        boolean support = device != null && !TextUtils.isEmpty(device.getDeviceModel());
        notifyUi(() -> getView().onDeviceSupportOTAResp(support));
    }

    @Override
    public List<Device> queryAllChildDevice(int deviceId) {
        return BwSDK.getDeviceModule().queryChildDeviceOfInterface(deviceId);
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
                notifyUi(() -> getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void updateDevice(int deviceId) {
        notifyUi(() -> getView().onDeviceUpdateReq());
        // The SDK takes a list of ids, so the single id is wrapped; stateOf then picks this id's
        // entry from the reply.
        BwSDK.getDataVersionModule().requestDeviceUpdate(Collections.singletonList(deviceId), new UpdateListener() {
            @Override
            public void onDeviceUpdate(List<DeviceUpdate> deviceList) {
                // For example, a reply [{device_id 12, update_state 2}] for deviceId 12 gives
                // state 2 and the tip 设备正在升级. If 12 is absent the state is -1 and the tip is the
                // failure text.
                int state = stateOf(deviceList, deviceId);
                notifyUi(() -> getView().onDeviceUpdate(0, state, updateTip(state)));
            }
        });
    }

    @Override
    public void cancelUpdate(int deviceId) {
        notifyUi(() -> getView().onCancelUpdateReq());
        BwSDK.getDataVersionModule().cancelDeviceUpdate(Collections.singletonList(deviceId), new UpdateListener() {
            @Override
            public void onDeviceUpdate(List<DeviceUpdate> deviceList) {
                // Any reply counts as a successful cancel; its contents are not read.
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
                // The whole reply list goes to the view unfiltered.
                notifyUi(() -> getView().onQueryUpdateStatusSuccess(deviceList));
            }
        });
    }

    /**
     * 该设备的升级状态：-1 表示回复中没有该设备（三合一面板、智能面板的编辑也用）
     */
    public static int stateOf(List<DeviceUpdate> deviceList, int deviceId) {
        // Linear scan where the first matching entry wins; a null list throws here.
        for (DeviceUpdate update : deviceList) {
            if (update.getDevice_id() == deviceId) {
                return update.getUpdate_state();
            }
        }
        return -1;
    }

    /**
     * 升级请求回复的提示：1、5 等待升级，2 正在升级，0 无需升级
     */
    public static String updateTip(int state) {
        // Codes outside 0, 1, 2 and 5, including the -1 from stateOf, all fall to the failure
        // text; for example, 3 gives 升级请求失败.
        switch (state) {
            case 1:
            case 5:
                return "已请求升级，等待设备升级";
            case 2:
                return "设备正在升级";
            case 0:
                return "当前已是最新版本";
            default:
                return "升级请求失败";
        }
    }

    /**
     * 失败与超时交给视图
     */
    private abstract class UpdateListener implements IUpdateListener {
        /**
         * As a non-static inner class, these shared handlers can call the enclosing presenter's
         * notifyUi and view; each subclass adds only onDeviceUpdate.
         */
        @Override
        public void onFailed(String failedMsg) {
            notifyUi(() -> getView().onErrorMsg(failedMsg));
        }

        @Override
        public void onTimeout(String msg) {
            notifyUi(() -> getView().onRequestTimeout());
        }
    }
}

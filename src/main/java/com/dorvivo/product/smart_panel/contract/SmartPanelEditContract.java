/*
 * Pairs the smart panel edit screen with its presenter. Each Ptr request is answered on the View
 * first by a started callback and then by a result callback. In SmartPanelEditPtr, query, save and
 * delete go through the SDK device module, while update, cancel and update-status go through the
 * data-version module for a single device.
 */
package com.dorvivo.product.smart_panel.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.devices.SmartPanel;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * 智能面板编辑：从网关读面板的按键与继电器配置，保存、删除、固件升级
 */
public interface SmartPanelEditContract {

    interface View extends IView {
        void onDeviceDelRequest();

        void onDeviceDel();

        void onDeviceQueryReq();

        /**
         * 网关上的面板配置；名称、房间、版本取自本地数据库
         */
        void onDeviceQueryResponse(SmartPanel device);

        void onEditCommitRequest();

        /**
         * 保存成功时为提交的面板
         */
        void onEditCommit(SmartPanel device);

        /**
         * Answered from toJudgeDeviceSupportOTA: true only when the device exists and has a
         * non-empty model.
         */
        void onDeviceSupportOTAResp(boolean isSupportOTA);

        void onDeviceUpdateReq();

        void onDeviceUpdate(int code, int updateState, String msg);

        void onCancelUpdateReq();

        void onQueryUpdateStatusReq();

        void onCancelUpdateSuccess();

        void onQueryUpdateStatusSuccess(List<DeviceUpdate> deviceUpdates);
    }

    interface Ptr extends IPresenter {
        Device queryDevice(int deviceId);

        void toJudgeDeviceSupportOTA(Device device);

        void queryDeviceFromGw(int deviceId);

        void editCommit(SmartPanel smartPanel);

        void deleteDevice(int deviceId);

        void updateDevice(int deviceId);

        void cancelUpdate(int deviceId);

        void queryUpdateStatus(int deviceId);
    }
}

/*
 * Defines the view and presenter sides of device editing. The presenter runs lookups and requests.
 * The view receives a Request/Req callback before a request is sent and a result callback
 * afterwards, including update states and the bound device id.
 */
package com.dorvivo.product.common.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * 设备编辑：名称、房间、属性的提交，删除，固件升级，以及绑定设备的查询
 */
public interface DeviceEditContract {

    /**
     * xxxRequest / xxxReq 在请求发出前回调，其余为结果
     */
    interface View extends IView {
        void onDeviceDelRequest();

        void onDeviceDel();

        void onEditCommitRequest();

        void onEditCommit();

        /**
         * Answers toJudgeDeviceSupportOTA.
         */
        void onDeviceSupportOTAResp(boolean isSupport);

        void onDeviceUpdateReq();

        /**
         * @param status 1、5 等待升级（可取消），2 升级中
         */
        void onDeviceUpdate(int deviceId, int status, String message);

        void onCancelUpdateReq();

        void onCancelUpdateSuccess();

        void onQueryUpdateStatusReq();

        /**
         * The list arrives as the version module returned it, without being narrowed to the one
         * device.
         */
        void onQueryUpdateStatusSuccess(List<DeviceUpdate> updateList);

        /**
         * @param bindDeviceId 未绑定时为 -1
         */
        void onBindDeviceInfo(int bindDeviceId);
    }

    interface Ptr extends IPresenter {
        /**
         * 从本地数据库查询，没有时为 null
         */
        Device queryDevice(int deviceId);

        /**
         * The result comes back through onDeviceSupportOTAResp, not as a return value.
         */
        void toJudgeDeviceSupportOTA(Device device);

        void updateDevice(int deviceId);

        void cancelUpdate(int deviceId);

        void queryUpdateStatus(int deviceId);

        /**
         * 提交名称、属性和房间
         */
        void editCommit(Device device);

        void deleteDevice(int deviceId);

        /**
         * The result always comes back through onBindDeviceInfo, with -1 on failure or timeout.
         */
        void queryBindDevice(int deviceId);
    }
}

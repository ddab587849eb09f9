/*
 * Couples the air-conditioner gateway management screen and its presenter: device lookup, listing
 * child units, deleting the gateway, and firmware update, cancel and status query. queryDevice and
 * queryAllChildDevice return their result directly. The other presenter methods return nothing,
 * and the view has matching start and result callbacks for delete, update, cancel and status
 * query, plus one for OTA support.
 */
package com.dorvivo.product.acgateway.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * 空调网关管理：分机列表、删除网关、固件升级状态
 */
public interface ACGWManageContract {

    interface View extends IView {
        void onDeviceDelRequest();

        void onDeviceDel();

        /**
         * 设备是否支持固件升级
         */
        void onDeviceSupportOTAResp(boolean isSupport);

        void onDeviceUpdateReq();

        /**
         * 升级请求的结果：code 为 0，state 为该设备的升级状态，msg 为提示文字
         */
        void onDeviceUpdate(int code, int state, String msg);

        void onCancelUpdateReq();

        void onQueryUpdateStatusReq();

        void onCancelUpdateSuccess();

        /**
         * Receives the update status of each device as a list of DeviceUpdate.
         */
        void onQueryUpdateStatusSuccess(List<DeviceUpdate> deviceList);
    }

    interface Ptr extends IPresenter {
        Device queryDevice(int deviceId);

        void toJudgeDeviceSupportOTA(Device device);

        /**
         * 网关下的所有分机（本地数据库）
         */
        List<Device> queryAllChildDevice(int deviceId);

        void deleteDevice(int deviceId);

        void updateDevice(int deviceId);

        void cancelUpdate(int deviceId);

        void queryUpdateStatus(int deviceId);
    }
}

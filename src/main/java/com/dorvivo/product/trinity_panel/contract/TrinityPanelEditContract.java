/*
 * Declares the view callbacks and presenter operations for editing a three-in-one panel. The
 * operations cover renaming the panel, changing its room, deleting it, checking and running
 * firmware upgrades, and binding it to sub-devices under an air-conditioning gateway. Asynchronous
 * operations are paired with a view callback fired when the request starts and another fired when
 * its reply arrives. As the comments state, name and room are saved first, and onEditCommit is the
 * point at which the sub-device binding follows.
 */
package com.dorvivo.product.trinity_panel.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * 三合一面板编辑：名称、房间、删除、固件升级，绑定空调网关的分机
 */
public interface TrinityPanelEditContract {

    /**
     * Failures and timeouts of every request reach the view through the error and timeout
     * callbacks it inherits from IView, not through methods declared here.
     */
    interface View extends IView {
        void onDeviceDelRequest();

        void onDeviceDel();

        void onEditCommitRequest();

        /**
         * 名称、房间已保存，接着绑定分机
         */
        void onEditCommit();

        void onDeviceSupportOTAResp(boolean result);

        void onDeviceUpdateReq();

        void onDeviceUpdate(int code, int state, String message);

        void onCancelUpdateReq();

        void onQueryUpdateStatusReq();

        void onCancelUpdateSuccess();

        void onQueryUpdateStatusSuccess(List<DeviceUpdate> updateList);

        void onBindTrinityDevReq();

        void onBindTrinityChildDevSuccess(String jsonData);

        void onQueryTrinityBindDevReq();

        /**
         * 网关回复：device: {acgateway_deviceId, device_list: [{bind_deviceId}]}
         */
        void onQueryTrinityBindDevSuccess(String jsonData);
    }

    /**
     * queryDevice and queryAllChildDevice return their result directly from the local SDK data.
     * The other operations answer through View callbacks.
     */
    interface Ptr extends IPresenter {
        Device queryDevice(int deviceId);

        void toJudgeDeviceSupportOTA(Device device);

        /**
         * 空调网关下的所有分机（本地数据库）
         */
        List<Device> queryAllChildDevice(int acGatewayId);

        void deleteDevice(int deviceId);

        /**
         * 保存名称和房间；boundIds 为上次查询到的已绑定分机
         */
        void editCommit(Device device, List<Integer> boundIds);

        void queryTrinityBindDevice(int deviceId);

        /**
         * 把面板绑定到空调网关 acGatewayId 下的这些分机
         */
        void bindTrinityDevice(int deviceId, int acGatewayId, List<Device> devices);

        void updateDevice(int deviceId);

        void cancelUpdate(int deviceId);

        void queryUpdateStatus(int deviceId);
    }
}

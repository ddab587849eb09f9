/*
 * Turns view requests for code-library infrared devices into SDK calls and hands the results back
 * to the view through notifyUi. Key lists come from the device module in two queries, one from the
 * local database and one from a remote query, so the view can receive onGetCmdList twice for one
 * request. Saving uses the device module's IR command edit. Learning, sending a saved key and
 * sending a code-library command go through the control module. The two sending paths share the
 * listener built by controlListener.
 */
package com.dorvivo.modulesmart.ircodelib.presenter;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.listener.IIRStudyListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.device.listener.ICmdEditListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceCmdQueryListener;
import com.fentezo.uilibs.BasePresenter;
import com.google.gson.JsonObject;
import com.dorvivo.modulesmart.ircodelib.contract.IRCodeLibContract;

import java.util.List;

/**
 * 码库红外设备的逻辑层：按键列表走设备模块，学习和发送走控制模块
 */
public class IRCodeLibPtr extends BasePresenter<IRCodeLibContract.View> implements IRCodeLibContract.Ptr {

    public IRCodeLibPtr(IRCodeLibContract.View view) {
        super(view);
    }

    @Override
    public void getCmdList(int deviceId, final boolean isShowBottomSheet) {
        // The database copy is reported with the sheet flag forced to false, so a stored list
        // reaches the view without opening the sheet. Its failure and timeout callbacks leave the
        // view untouched.
        BwSDK.getDeviceModule().queryIRDTDeviceCmdListFromDb(deviceId, new IDeviceCmdQueryListener() {
            @Override
            public void onCmdList(List<DeviceControlCmd> cmdList) {
                notifyUi(() -> getView().onGetCmdList(cmdList, false));
            }

            @Override
            public void onFailed(String errMsg) {
            }

            @Override
            public void onTimeout(String msg) {
            }
        });
        // This query reports with the caller's isShowBottomSheet flag. The view swaps its list
        // contents on each call, so whichever of the two results arrives later is the one shown.
        BwSDK.getDeviceModule().getIRDTDeviceCmdList(deviceId, new IDeviceCmdQueryListener() {
            @Override
            public void onCmdList(List<DeviceControlCmd> cmdList) {
                notifyUi(() -> getView().onGetCmdList(cmdList, isShowBottomSheet));
            }

            // 查询失败时保留本地列表
            @Override
            public void onFailed(String errMsg) {
            }

            @Override
            public void onTimeout(String msg) {
            }
        });
    }

    @Override
    public void saveCmdList(Device device, final List<DeviceControlCmd> cmdList) {
        getView().loadProgress("正在保存···");
        // Counts keys whose isStudy is exactly 1. For example, five keys with isStudy 1, 0, 1, 1,
        // 0 give a studyCount of 3.
        int studied = 0;
        for (DeviceControlCmd cmd : cmdList) {
            if (cmd.getIsStudy() == 1) {
                studied++;
            }
        }
        // An effectively final copy is needed because the count is read inside the callback
        // lambda.
        final int studyCount = studied;
        // 指令编辑走设备编辑：remarks 为设备名称，deviceType 为设备属性
        BwSDK.getDeviceModule().editIRDeviceCmd(device.getDeviceId(), device.getDeviceName(), device.getDeviceAttr(),
                0, cmdList, new ICmdEditListener() {
                    @Override
                    public void onCmdEdit() {
                        // On success the view gets status 0, the full list size and the learned
                        // count. With five keys of which three are learned, this is
                        // onSaveCmdList(0, 5, 3, true).
                        notifyUi(() -> getView().onSaveCmdList(0, cmdList.size(), studyCount, true));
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
    public void irStudy(DeviceControlCmd cmd) {
        // The prompt is shown before the request goes out. The view's onStudySuccess dismisses it.
        getView().loadProgress("请将遥控器对准网关，按下“" + cmd.getCmdName() + "”键");
        BwSDK.getControlModule().irStudy(cmd.getDeviceId(), cmd.getCmdName(), cmd.getCmdIndex(), new IIRStudyListener() {
            @Override
            public void onStudySuccess(int status, String cmdName, int retId) {
                // The status is passed through unchanged, and the view treats 0 as a successful
                // learn.
                notifyUi(() -> getView().onStudySuccess(status, cmdName, retId));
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
    public void controlDevice(int deviceId, DeviceControlCmd cmd) {
        // Sends an already learned key by its name and index. The outcome reaches the view through
        // the shared listener, as onSendSuccess, onErrorMsg or onRequestTimeout.
        BwSDK.getControlModule().controlIRDevice(deviceId, cmd.getCmdName(), cmd.getCmdIndex(), controlListener());
    }

    @Override
    public void sendCmd(int deviceId, int brandId, int deviceTypeId, String brandCode, String typeId, String cmd) {
        // Builds the status object the gateway receives. For example, brand 12, type 7, code "A1",
        // type id "1" and cmd "X" give
        // {"brand":12,"device_type":7,"brand_code":"A1","type_id":"1","cmd":"X"}.
        JsonObject status = new JsonObject();
        status.addProperty("brand", brandId);
        status.addProperty("device_type", deviceTypeId);
        status.addProperty("brand_code", brandCode);
        status.addProperty("type_id", typeId);
        status.addProperty("cmd", cmd);
        DeviceStatusInfo info = new DeviceStatusInfo();
        info.setDeviceId(deviceId);
        info.setDeviceStatus(status);
        BwSDK.getControlModule().controlDevice(info, controlListener());
    }

    /**
     * Builds a new listener for each request. A control response is passed to the view as the raw
     * JSON string.
     */
    private IDeviceControlListener controlListener() {
        return new IDeviceControlListener() {
            @Override
            public void onControlResp(int deviceId, String jsonData) {
                notifyUi(() -> getView().onSendSuccess(jsonData));
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        };
    }
}

/*
 * Sends status queries and control commands through the control module. The query reply is parsed
 * into a DeviceStatusInfo for the view. A control reply only tells the view it succeeded, so
 * updated values must come from a later query or status report. Both requests send failures to
 * onErrorMsg and timeouts to onRequestTimeout.
 */
package com.dorvivo.product.freshair.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.listener.IGetDevStatusListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.report.DeviceStatusReportMsg;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.product.freshair.contract.FreshAirContract;

/**
 * 新风控制：状态查询与控制都发给网关，界面随后由状态上报刷新
 */
public class FreshAirPtr extends BasePresenter<FreshAirContract.View> implements FreshAirContract.Ptr {

    public FreshAirPtr(FreshAirContract.View view) {
        super(view);
    }

    @Override
    public void getDeviceStatus(int deviceId) {
        // The view is told before the request so it can show loading.
        notifyUi(() -> getView().onQueryDeviceStatus());
        BwSDK.getControlModule().getDeviceStatus(deviceId, new IGetDevStatusListener() {
            @Override
            public void onGetDevStatus(int id, String jsonData) {
                // 回复与状态上报同形：device: {device_id, device_status}
                DeviceStatusInfo info = GlobalGson.json2JavaBean(jsonData, DeviceStatusReportMsg.class).getStatusInfo();
                // The parsed status is handed to the view through notifyUi, like every other
                // callback here.
                notifyUi(() -> getView().onGetDeviceStatus(info));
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
    public void controlFreshAir(DeviceStatusInfo deviceStatusInfo) {
        // The command is sent exactly as the caller built it; no fields are checked or changed
        // here.
        notifyUi(() -> getView().onControl());
        BwSDK.getControlModule().controlDevice(deviceStatusInfo, new IDeviceControlListener() {
            @Override
            public void onControlResp(int deviceId, String jsonData) {
                // The returned deviceId and jsonData are not read; the view only learns that the
                // command was accepted.
                notifyUi(() -> getView().onControlSuccess());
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

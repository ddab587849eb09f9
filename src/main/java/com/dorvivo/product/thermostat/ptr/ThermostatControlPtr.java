/*
 * Sends status queries and control commands through the SDK control module. It announces each
 * start with onQueryDeviceStatus or onControl and posts every outcome to the view through
 * notifyUi. Control success only means the gateway answered; the reply payload is discarded.
 */
package com.dorvivo.product.thermostat.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.listener.IGetDevStatusListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.report.DeviceStatusReportMsg;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.product.thermostat.contract.ThermostatControlContract;

/**
 * 恒温器控制：状态查询与控制都发给网关，界面随后由该设备的状态上报刷新
 */
public class ThermostatControlPtr extends BasePresenter<ThermostatControlContract.View> implements ThermostatControlContract.Ptr {

    public ThermostatControlPtr(ThermostatControlContract.View view) {
        super(view);
    }

    @Override
    public void getDeviceStatus(int deviceId) {
        notifyUi(() -> getView().onQueryDeviceStatus());
        BwSDK.getControlModule().getDeviceStatus(deviceId, new IGetDevStatusListener() {
            @Override
            public void onGetDevStatus(int id, String jsonData) {
                // 回复与状态上报同形：device: {device_id, device_status}
                DeviceStatusInfo info = GlobalGson.json2JavaBean(jsonData, DeviceStatusReportMsg.class).getStatusInfo();
                notifyUi(() -> getView().onGetDeviceStatus(info));
            }

            @Override
            public void onFailed(String failedMsg) {
                // Failures and timeouts go to the shared IView callbacks, the same way for query
                // and control.
                notifyUi(() -> getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void controlThermostat(DeviceStatusInfo deviceStatusInfo) {
        // Announced before the SDK call, so the view hears of the start before any result.
        notifyUi(() -> getView().onControl());
        BwSDK.getControlModule().controlDevice(deviceStatusInfo, new IDeviceControlListener() {
            @Override
            public void onControlResp(int deviceId, String jsonData) {
                // deviceId and jsonData from the reply are not passed on, so the view gets no new
                // status here.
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

/*
 * Carries zone requests to the gateway through the SDK zone module and relays each answer to the
 * view via notifyUi. Loading passes the zone list on, or shows the error text as a toast, or
 * reports a timeout. Switching tells the view that the request started before sending it, then
 * passes on the armed zone id, an error message or a timeout.
 */
package com.dorvivo.modulesmart.zone.presenter;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Zone;
import com.fentezo.baselib.functionmodule.zone.listener.IZoneQueryListener;
import com.fentezo.baselib.functionmodule.zone.listener.IZoneSwitchListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.modulesmart.zone.contract.ZoneEditContract;

import java.util.List;

/**
 * 防区：向网关查询防区，切换请求发给网关
 */
public class ZoneEditPtr extends BasePresenter<ZoneEditContract.View> implements ZoneEditContract.Ptr {

    public ZoneEditPtr(ZoneEditContract.View view) {
        super(view);
    }

    @Override
    public void getAllZone() {
        BwSDK.getZoneModule().getAllZone(new IZoneQueryListener() {
            @Override
            public void onZoneList(List<Zone> zones) {
                notifyUi(() -> getView().onGetAllZone(zones));
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().showToast(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void switchZone(int zoneId) {
        // The view is told before the request is sent, so its progress indicator is already
        // showing when any answer arrives.
        getView().onZoneSwitchReq();
        BwSDK.getZoneModule().switchZone(zoneId, new IZoneSwitchListener() {
            @Override
            public void onZoneSwitch(int zoneId) {
                // This zoneId is the one reported by the SDK callback and hides the method
                // parameter, so the view gets the zone the gateway reports, not necessarily the
                // one requested.
                notifyUi(() -> getView().onZoneSwitch(zoneId));
            }

            @Override
            public void onFailed(String errMsg) {
                // Switch failures go to onErrorMsg, while query failures above only show a toast.
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }
}

/*
 * Presenter that runs a LAN gateway scan through the static scanner. It checks Wi-Fi first, skips
 * the request when a scan is already running, and posts the start, each result and the stop to the
 * view through notifyUi.
 */
package com.dorvivo.login.ptr;

import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.udp.BwGatewayScanner;
import com.fentezo.baselib.utils.WifiUtils;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.login.contract.SearchGatewayContract;

public class SearchGatewayPtr extends BasePresenter<SearchGatewayContract.View> implements SearchGatewayContract.Ptr {

    public SearchGatewayPtr(SearchGatewayContract.View view) {
        super(view);
    }

    /**
     * 广播扫描局域网网关，默认6秒后自动停止
     */
    @Override
    public void scanGateway() {
        // Without Wi-Fi the view gets an error and no scan starts.
        if (!WifiUtils.getInstance(getView().getSelfActivity()).isWifiEnable()) {
            notifyUi(() -> getView().onScanError("请先连接WiFi再搜索网关"));
            return;
        }
        // 上一次扫描还在进行时不重复发起
        if (BwGatewayScanner.isScanning()) {
            return;
        }
        // The view is told about the start before the scanner begins, so it can reset its list
        // first.
        notifyUi(() -> getView().onGatewayScan());
        BwGatewayScanner.scanGateway(new BwGatewayScanner.ScanCallBack() {
            @Override
            public void onScanGateway(Gateway gateway) {
                // Each reply is forwarded unchanged; repeated replies from the same gateway are
                // not filtered here.
                notifyUi(() -> getView().onScannedGateway(gateway));
            }

            @Override
            public void onStopScan() {
                notifyUi(() -> getView().onStopScan());
            }
        });
    }

    @Override
    public void stopScanGateway() {
        BwGatewayScanner.stopScan();
    }
}

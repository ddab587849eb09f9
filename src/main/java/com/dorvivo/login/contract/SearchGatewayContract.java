/*
 * Pairs the LAN gateway search screen with its presenter. The presenter starts and stops the scan,
 * and the view receives start, per-result, error and stop callbacks plus bind request and bind
 * success callbacks.
 */
package com.dorvivo.login.contract;

import com.fentezo.baselib.beans.Gateway;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

/**
 * 局域网搜索网关：扫描、列出扫描结果
 */
public interface SearchGatewayContract {

    interface View extends IView {
        /**
         * 开始扫描
         */
        void onGatewayScan();

        void onScanError(String msg);

        /**
         * 扫描到一个网关，同一网关可能回复多次
         */
        void onScannedGateway(Gateway gateway);

        void onStopScan();

        void onBindGatewayReq();

        void onBindGatewaySuccess();
    }

    interface Ptr extends IPresenter {
        void scanGateway();

        void stopScanGateway();
    }
}

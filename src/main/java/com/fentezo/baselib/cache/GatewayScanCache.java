package com.fentezo.baselib.cache;

import com.fentezo.baselib.beans.Gateway;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近一次局域网扫描到的网关
 */
public class GatewayScanCache {

    private static final GatewayScanCache INSTANCE = new GatewayScanCache();

    private final List<Gateway> scannedGateways = new ArrayList<>();

    private GatewayScanCache() {
    }

    public static GatewayScanCache getInstance() {
        return INSTANCE;
    }

    /**
     * 保存扫描结果的副本，null 表示清空
     */
    public synchronized void cacheScannedGateway(List<Gateway> gateways) {
        scannedGateways.clear();
        if (gateways != null) scannedGateways.addAll(gateways);
    }

    /**
     * @param mac 网关 MAC
     * @return 扫描到的该网关，没有时为 null
     */
    public synchronized Gateway getScannedGateway(String mac) {
        for (Gateway gateway : scannedGateways) {
            if (gateway.getMac() != null && gateway.getMac().equalsIgnoreCase(mac)) {
                return gateway;
            }
        }
        return null;
    }
}

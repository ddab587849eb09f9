/*
 * Holds at most one pending cat-eye call push in a process-wide singleton; setting null clears it.
 * The volatile field makes a push set on one thread visible to readers on another. CatEyePush
 * pairs the gateway and cat-eye MACs with a flag recording that handling has begun.
 */
package com.dorvivo.push;

/**
 * 待处理的离线推送。通知打开后保存，登录网关、取到猫眼列表后处理并清除
 */
public class OfflinePushData {
    private static final OfflinePushData INSTANCE = new OfflinePushData();
    /**
     * Null means no push is pending; setting a new push replaces any earlier one.
     */
    private volatile CatEyePush catEyePush;

    private OfflinePushData() {
    }

    public static OfflinePushData getInstance() {
        return INSTANCE;
    }

    public CatEyePush getCatEyePush() {
        return catEyePush;
    }

    public void setCatEyePush(CatEyePush catEyePush) {
        this.catEyePush = catEyePush;
    }

    /**
     * 猫眼来电推送：所在网关和猫眼的 mac
     */
    public static class CatEyePush {
        private final String gatewayMac;
        private final String cateEyeMac;
        /**
         * 是否已发起网关登录
         */
        private boolean hasDeal;

        /**
         * Both MACs are fixed at construction; only hasDeal changes afterwards.
         */
        public CatEyePush(String gatewayMac, String cateEyeMac) {
            this.gatewayMac = gatewayMac;
            this.cateEyeMac = cateEyeMac;
        }

        public String getGatewayMac() {
            return gatewayMac;
        }

        public String getCateEyeMac() {
            return cateEyeMac;
        }

        public boolean isHasDeal() {
            return hasDeal;
        }

        public void setHasDeal(boolean hasDeal) {
            this.hasDeal = hasDeal;
        }
    }
}

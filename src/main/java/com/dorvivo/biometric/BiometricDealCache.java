/*
 * Keeps one process-wide door lock device id together with its password; setDealDeviceId writes
 * both at once and clear resets both.
 */
package com.dorvivo.biometric;

public class BiometricDealCache {

    private static final BiometricDealCache BIOMETRIC_DEAL_CACHE = new BiometricDealCache();

    /**
     * -1 is the unset value, restored by clear; getDealDeviceId returns it when nothing is cached.
     */
    private int dealDoorLockDeviceId = -1;
    private String cacheDoorLockPwd;

    private BiometricDealCache() {
    }

    public static BiometricDealCache getInstance() {
        return BIOMETRIC_DEAL_CACHE;
    }

    public void clear() {
        dealDoorLockDeviceId = -1;
        cacheDoorLockPwd = null;
    }

    public void setDealDeviceId(int id, String pwd) {
        this.dealDoorLockDeviceId = id;
        this.cacheDoorLockPwd = pwd;
    }

    public int getDealDeviceId() {
        return dealDoorLockDeviceId;
    }

    public String getCacheDoorLockPwd() {
        return cacheDoorLockPwd;
    }
}

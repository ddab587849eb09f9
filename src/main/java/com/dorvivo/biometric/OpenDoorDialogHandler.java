/*
 * Completes or abandons a pending "enable fingerprint unlock" request for one door lock, keyed on
 * the device id held in BiometricDealCache. When that same lock unlocks successfully, the cached
 * password is saved under the device id in a per-account, per-gateway preferences file, and the
 * cache is cleared. On failure the cache is cleared and the callback gives the tip. Results for
 * any other device leave the cache untouched.
 */
package com.dorvivo.biometric;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.constants.BwSpConstants;
import com.fentezo.baselib.utils.SPUtils;

/**
 * 门锁开锁结果中“开启手机指纹开锁”的部分：开锁时若 BiometricDealCache 中记着这把锁，
 * 说明这次开锁同时在启用指纹开锁，成功则保存密码，失败则放弃并提示。
 */
public class OpenDoorDialogHandler {

    private OpenDoorDialogHandler() {
    }

    /**
     * 开锁成功
     *
     * @param deviceId        门锁设备 id
     * @param onFingerEnabled 本次同时启用了指纹开锁时调用
     */
    public static void onDeviceControlSuccess(int deviceId, Runnable onFingerEnabled) {
        BiometricDealCache cache = BiometricDealCache.getInstance();
        // A different id means this is an ordinary unlock, so nothing is saved.
        if (cache.getDealDeviceId() != deviceId) {
            return;
        }
        String pwd = cache.getCacheDoorLockPwd();
        // Cleared right after the password is read, so a later result for the same lock is not
        // taken as another enable request.
        cache.clear();
        // 按账号与网关分文件，键为设备 id（DoorLockLocalCleaner 据此清理已删除的门锁）
        SPUtils.getSp(spName()).edit().putString(String.valueOf(deviceId), pwd).apply();
        if (onFingerEnabled != null) {
            onFingerEnabled.run();
        }
    }

    /**
     * 开锁失败或超时
     *
     * @return true 表示本次在启用指纹开锁，已通过 tipCallback 提示；false 表示与指纹无关，由调用方处理
     */
    public static boolean onFailedWhenEnableFinger(int deviceId, String error, TipCallback tipCallback) {
        BiometricDealCache cache = BiometricDealCache.getInstance();
        if (cache.getDealDeviceId() != deviceId) {
            return false;
        }
        cache.clear();
        tipCallback.onTip("开锁失败，手机指纹开锁未启用：" + error);
        return true;
    }

    /**
     * 已启用指纹开锁的门锁在本地保存的密码文件名
     */
    private static String spName() {
        Config config = Config.getInstance();
        Config.GatewayInfo gwInfo = config.getGatewayInfo();
        String mac = gwInfo != null ? gwInfo.getGatewayMac() : "";
        // The file name joins the prefix, current user and gateway MAC with underscores, so each
        // account on each gateway keeps its own passwords.
        return BwSpConstants.SP_BIOMETRIC_SUPPORT + "_" + config.getCurrentUser() + "_" + mac;
    }

    public interface TipCallback {
        void onTip(String tip);
    }
}

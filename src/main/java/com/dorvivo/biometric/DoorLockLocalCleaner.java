/*
 * Removes entries from a per-user, per-gateway preferences file keyed by device id when that id no
 * longer belongs to a Door Lock device from the device module. checkToCleanUnUseData queues this
 * on AsyncTask's executor, so it runs off the calling thread.
 */
package com.dorvivo.biometric;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.SparseIntArray;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.utils.SPUtils;

import java.util.List;
import java.util.Map;

public class DoorLockLocalCleaner {

    public static void checkToCleanUnUseData() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                internalClean();
            }
        });
    }

    private static void internalClean() {
        List<Device> doorLocks = BwSDK.getDeviceModule().queryDeviceByType("Door Lock");
        // A null device list skips cleanup entirely, while an empty list removes every key.
        if(doorLocks != null) {
            // Used as an id set: each present id maps to 1, and get returns 0 for absent ids,
            // which marks their keys for removal.
            SparseIntArray deviceIds = new SparseIntArray();
            for(Device item : doorLocks) {
                deviceIds.put(item.getDeviceId(), 1);
            }

            Config config = Config.getInstance();
            String account = config.getCurrentUser();
            Config.GatewayInfo gwInfo = config.getGatewayInfo();
            String mac = gwInfo != null ? gwInfo.getGatewayMac() : "";
            SharedPreferences sp = SPUtils.getSp("bwBiometricSupport_" + account + "_" + mac);
            Map<String, ?> map = sp.getAll();
            SharedPreferences.Editor editor = sp.edit();
            for(String key : map.keySet()) {
                // Keys must be decimal integers; a non-numeric key makes parseInt throw before
                // apply runs.
                int id = Integer.parseInt(key);
                if(deviceIds.get(id) == 0) {
                    editor.remove(key);
                }
            }
            editor.apply();
        }
    }
}

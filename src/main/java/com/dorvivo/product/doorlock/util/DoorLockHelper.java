/*
 * Decides what user management the UI offers for a lock model. It depends only on whether a model
 * string was reported.
 */
package com.dorvivo.product.doorlock.util;

import android.text.TextUtils;

/**
 * 按门锁型号判断用户管理能力
 */
public class DoorLockHelper {

    private DoorLockHelper() {
    }

    /**
     * 型号已知的门锁才能远程添加、同步用户；型号未上报的门锁不确定支持，只能查看
     */
    public static boolean canAddUser(String deviceModel) {
        // A null or empty model counts as unknown and returns false.
        return !TextUtils.isEmpty(deviceModel);
    }

    /**
     * 能远程管理用户的门锁也能按开锁方式整组删除
     */
    public static boolean canDelIdByGroup(String deviceModel) {
        // Has exactly the same result as canAddUser for every model.
        return canAddUser(deviceModel);
    }
}

/*
 * Maps each door-lock user permission to a code value and an inclusive DL_id range. DoorLockID
 * walks these constants in declaration order to classify an id.
 */
package com.fentezo.baselib.functionmodule.device.messagebean;

/**
 * 门锁用户权限，由门锁用户 id（DL_id）所在的区间决定：
 * 管理员 0-9，普通用户 10-89，临时用户 90-99
 */
public enum DLUserPermissionType {
    ADMIN(0, 0, 9),
    NORMAL(1, 10, 89),
    TEMPORARY(2, 90, 99);

    private final int val;
    private final int minId;
    private final int maxId;

    DLUserPermissionType(int val, int minId, int maxId) {
        this.val = val;
        this.minId = minId;
        this.maxId = maxId;
    }

    public int getVal() {
        return val;
    }

    /**
     * 该权限的第一个 DL_id
     */
    public int getMinId() {
        return minId;
    }

    /**
     * This is the inclusive upper bound. The three ranges do not overlap, so at most one constant
     * matches any id.
     */
    public int getMaxId() {
        return maxId;
    }
}

/*
 * Holds one door-lock user entry: the lock's device id, its DL_id, a display name and number, its
 * unlock method and its permission. Static helpers turn raw message numbers into a permission, a
 * display number or an unlock method, and each falls back to a default for unknown input.
 * compareTo, equals and hashCode use the same three fields, so sorted and hashed collections agree
 * on which entries count as duplicates.
 */
package com.fentezo.baselib.functionmodule.device.messagebean;

import java.io.Serializable;

/**
 * 门锁用户 id。排序和相等只看门锁、开锁方式和 DL_id，不看名称
 */
public class DoorLockID implements Serializable, Comparable<DoorLockID> {
    private int deviceId;
    private int doorLockId;
    private String name;
    /**
     * 界面显示的编号，为 DL_id 在其权限区间内的序号（从 1 开始）
     */
    private int showingId;
    private DLPwdType pwdType;
    private DLUserPermissionType userPermissionType;

    /**
     * DL_id 对应的权限，超出已知区间的按普通用户
     */
    public static DLUserPermissionType getDLUserType(int id) {
        for (DLUserPermissionType type : DLUserPermissionType.values()) {
            // Both bounds are inclusive, so 9 is ADMIN and 10 is NORMAL. Negative ids and ids
            // above 99 fall through to the NORMAL default.
            if (id >= type.getMinId() && id <= type.getMaxId()) {
                return type;
            }
        }
        return DLUserPermissionType.NORMAL;
    }

    public static int getShowingId(int id) {
        // Worked example: id 12 is NORMAL (10-89), giving 12 - 10 + 1 = 3. Id 150 matches no
        // range, falls back to NORMAL and gives 141.
        return id - getDLUserType(id).getMinId() + 1;
    }

    /**
     * 消息中的 type 对应的开锁方式，未知时按密码
     */
    public static DLPwdType getDlPwdType(int type) {
        for (DLPwdType pwdType : DLPwdType.values()) {
            if (pwdType.getVal() == type) {
                return pwdType;
            }
        }
        return DLPwdType.PASSWORD;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getDoorLockId() {
        return doorLockId;
    }

    public void setDoorLockId(int doorLockId) {
        this.doorLockId = doorLockId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getShowingId() {
        return showingId;
    }

    public void setShowingId(int showingId) {
        this.showingId = showingId;
    }

    public DLPwdType getPwdType() {
        return pwdType;
    }

    public void setPwdType(DLPwdType pwdType) {
        this.pwdType = pwdType;
    }

    public DLUserPermissionType getUserPermissionType() {
        return userPermissionType;
    }

    public void setUserPermissionType(DLUserPermissionType userPermissionType) {
        this.userPermissionType = userPermissionType;
    }

    @Override
    public int compareTo(DoorLockID o) {
        int c = Integer.compare(deviceId, o.deviceId);
        if (c != 0) return c;
        // A null unlock method compares as -1, which sorts before every real method because
        // ordinals start at 0. Order follows the declaration order of DLPwdType, not its getVal
        // value.
        c = Integer.compare(pwdType == null ? -1 : pwdType.ordinal(), o.pwdType == null ? -1 : o.pwdType.ordinal());
        if (c != 0) return c;
        return Integer.compare(doorLockId, o.doorLockId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DoorLockID)) return false;
        DoorLockID that = (DoorLockID) o;
        return deviceId == that.deviceId && doorLockId == that.doorLockId && pwdType == that.pwdType;
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields that equals compares, so equal objects get equal hashes.
        // name and showingId are left out of both.
        return (deviceId * 31 + doorLockId) * 31 + (pwdType == null ? 0 : pwdType.hashCode());
    }
}

/*
 * Plain holder that pairs an unlock method's type code and display name with the users registered
 * under it. The list adapter reads all three and passes the type on when a group is deleted.
 */
package com.dorvivo.product.doorlock.beans;

import com.fentezo.baselib.functionmodule.device.messagebean.DoorLockID;

import java.util.List;

/**
 * 同一开锁方式（密码、指纹、IC 卡）的一组门锁用户
 */
public class GroupDoorLockId {
    /**
     * 开锁方式，DLPwdType 的值
     */
    private int type;
    private String name;
    /**
     * May be null; the adapter treats that as a group with no rows.
     */
    private List<DoorLockID> doorLockIDs;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DoorLockID> getDoorLockIDs() {
        return doorLockIDs;
    }

    public void setDoorLockIDs(List<DoorLockID> doorLockIDs) {
        this.doorLockIDs = doorLockIDs;
    }
}

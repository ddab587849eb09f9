/*
 * Holds one parent-to-child binding between two device ids, plus a local autoId key.
 */
package com.fentezo.baselib.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 设备绑定关系（如调光灯与调光驱动、组控制的子设备），数据库表 ID_BIND（自增主键）
 */
public class IDBind {
    private Long autoId;

    @Expose
    @SerializedName("parent_id")
    private int parentId;

    /**
     * Several objects may share a parentId; nothing here keeps the parent-child pair unique.
     */
    @Expose
    @SerializedName("child_id")
    private int childId;

    public IDBind() {
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }
}

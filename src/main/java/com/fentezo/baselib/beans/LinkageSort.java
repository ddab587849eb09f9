/*
 * Pairs a linkage id with a sort rank, with no JSON annotations, so it only carries ordering data.
 */
package com.fentezo.baselib.beans;

/**
 * 联动排序，数据库表 LINKAGE_SORT（主键为联动编号），sort 越小越靠前
 */
public class LinkageSort {
    private int linkageId;
    /**
     * Values need not be unique or contiguous; nothing here enforces either.
     */
    private int sort;

    public LinkageSort() {
    }

    public int getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(int linkageId) {
        this.linkageId = linkageId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}

/*
 * Parses delete replies and reports: linkage_list becomes a list of LinkageDelInfo, each holding
 * one linkage_id. For example, {"linkage_list":[{"linkage_id":4}]} yields one entry with id 4.
 * delLinkage sends the same shape as its request.
 */
package com.fentezo.baselib.functionmodule.smart.linkage.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 联动删除的响应及上报
 */
public class LinkageDelMsg extends BaseMsg {
    @Expose
    @SerializedName("linkage_list")
    private List<LinkageDelInfo> linkageDelInfoList;

    public List<LinkageDelInfo> getLinkageDelInfoList() {
        return linkageDelInfoList;
    }

    public static class LinkageDelInfo {
        @Expose
        @SerializedName("linkage_id")
        private int linkageId;

        public int getLinkageId() {
            return linkageId;
        }
    }
}

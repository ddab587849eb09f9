/*
 * addLinkage parses its reply with this class, so onLinkageAdd can return the Linkage bean with
 * the id the gateway assigned.
 */
package com.fentezo.baselib.functionmodule.smart.linkage.message.resp;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 联动添加的响应及上报，带网关分配的联动编号、条件、结果和时间段
 */
public class LinkageAddRespMsg extends BaseMsg {
    @Expose
    @SerializedName("linkage")
    private Linkage linkage;

    public Linkage getLinkage() {
        return linkage;
    }
}

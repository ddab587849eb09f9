/*
 * Maps the linkage object of an edit reply or report onto a Linkage bean. Fields absent from the
 * message keep the bean's defaults after parsing.
 */
package com.fentezo.baselib.functionmodule.smart.linkage.message.common;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 联动编辑的响应及上报，只带改动的字段（列表为 null 表示未改）
 */
public class LinkageEditMsg extends BaseMsg {
    @Expose
    @SerializedName("linkage")
    private Linkage linkage;

    public Linkage getLinkage() {
        return linkage;
    }
}

/*
 * Holds a doorbell ring-record reply: the total record count plus the current batch of ring
 * entries, read through two getters.
 */
package com.fentezo.baselib.functionmodule.cateye.message;

import com.fentezo.baselib.functionmodule.cateye.bean.RingsBean;

import java.util.List;

/**
 * 门铃记录列表应答（method ringlist）
 */
public class DoorRingRecordListResponse {
    private int max; // 记录总数
    private List<RingsBean> rings;

    public int getMax() {
        return max;
    }

    public List<RingsBean> getRings() {
        return rings;
    }
}

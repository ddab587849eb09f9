/*
 * Read-only holder for one doorbell record: its id, used for deletion, and its ring time.
 */
package com.fentezo.baselib.functionmodule.cateye.bean;

/**
 * 一条门铃记录（ringlist中的一项）；字段名即云端的键名
 */
public class RingsBean {
    private String rid; // 记录id，删除时使用
    private long ringtime; // 响铃时间（毫秒）

    public String getRid() {
        return rid;
    }

    public long getRingtime() {
        return ringtime;
    }
}

/*
 * Read-only holder for one alarm message. The key lists link it to the URL lookups, and aid links
 * it to deletion.
 */
package com.fentezo.baselib.functionmodule.cateye.bean;

import java.util.List;

/**
 * 一条猫眼报警消息（almlist中的一项）；字段名即云端的键名
 */
public class AlarmsBean {
    private String aid; // 消息id，删除时使用
    private String bid; // 猫眼账号
    private long time; // 报警时间（毫秒）
    private List<String> fid; // 抓拍文件key，getAlarmFileUrl使用
    private List<String> pvid; // 缩略图key，getThumbUrl使用

    public String getAid() {
        return aid;
    }

    public String getBid() {
        return bid;
    }

    public long getTime() {
        return time;
    }

    /**
     * Returns the stored list itself, not a copy, and gives null if the list was never filled.
     */
    public List<String> getFid() {
        return fid;
    }

    public List<String> getPvid() {
        return pvid;
    }
}

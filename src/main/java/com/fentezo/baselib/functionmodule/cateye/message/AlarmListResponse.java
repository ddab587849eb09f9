/*
 * Holds an alarm-list reply: the total message count plus the current batch of alarm entries, read
 * through two getters.
 */
package com.fentezo.baselib.functionmodule.cateye.message;

import com.fentezo.baselib.functionmodule.cateye.bean.AlarmsBean;

import java.util.List;

/**
 * 报警消息列表应答（method almlist）
 */
public class AlarmListResponse {
    private int max; // 消息总数
    private List<AlarmsBean> alarms;

    public int getMax() {
        return max;
    }

    public List<AlarmsBean> getAlarms() {
        return alarms;
    }
}

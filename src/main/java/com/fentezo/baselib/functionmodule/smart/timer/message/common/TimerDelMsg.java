/*
 * Gson-mapped body of a timer deletion reply or report. Each entry carries one deleted timer
 * number under timer_id, and the list is null when timer_list is absent.
 */
package com.fentezo.baselib.functionmodule.smart.timer.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 定时删除的响应及上报
 */
public class TimerDelMsg extends BaseMsg {
    @Expose
    @SerializedName("timer_list")
    private List<TimerDelInfo> timerDelInfoList;

    public List<TimerDelInfo> getTimerDelInfoList() {
        return timerDelInfoList;
    }

    /**
     * One wrapper object per id, matching the {"timer_id":n} items that delTimer sends.
     */
    public static class TimerDelInfo {
        @Expose
        @SerializedName("timer_id")
        private int timerId;

        public int getTimerId() {
            return timerId;
        }
    }
}

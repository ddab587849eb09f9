/*
 * Gson-mapped body of a timer edit reply or report in which only changed fields are present, so a
 * reader treats a default value as a field that was not sent. switchTimer's two-field request,
 * e.g. {"timer_id":5,"state":"off"}, parses here with every other field at its default.
 */
package com.fentezo.baselib.functionmodule.smart.timer.message.common;

import com.fentezo.baselib.beans.TimerInstruct;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 定时编辑的响应及上报，只带改动的字段
 */
public class TimerEditMsg extends BaseMsg {
    /**
     * Null when the message has no timer object.
     */
    @Expose
    @SerializedName("timer")
    private TimerEditInfo timerEditInfo;

    public TimerEditInfo getTimerEditInfo() {
        return timerEditInfo;
    }

    /**
     * 未带的字段：字符串为空，type 为 -1，repeat 为 0，指令列表为 null
     */
    public static class TimerEditInfo {
        @Expose
        @SerializedName("timer_id")
        private int timerId;
        @Expose
        @SerializedName("timer_name")
        private String timerName;
        /**
         * Starts at -1 so a missing type differs from type 0.
         */
        @Expose
        @SerializedName("type")
        private int type = -1;
        @Expose
        @SerializedName("date")
        private String date;
        @Expose
        @SerializedName("time")
        private String time;
        @Expose
        @SerializedName("repeat")
        private int repeat;
        /**
         * Null unless sent; switchTimer sends "on" or "off".
         */
        @Expose
        @SerializedName("state")
        private String state;
        /**
         * Null means instructs were not sent; a sent empty array parses to an empty list instead.
         */
        @Expose
        @SerializedName("instructs")
        private List<TimerInstruct> timerInstructList;

        public int getTimerId() {
            return timerId;
        }

        public String getTimerName() {
            return timerName;
        }

        public int getType() {
            return type;
        }

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }

        public int getRepeat() {
            return repeat;
        }

        public String getState() {
            return state;
        }

        public List<TimerInstruct> getTimerInstructList() {
            return timerInstructList;
        }
    }
}

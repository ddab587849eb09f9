/*
 * Timer record read from JSON, with its instruction list nested under instructs. type decides
 * whether date or repeat applies alongside time. The enabled flag is not a separate field: it is
 * the state string, which isEnable and setEnable translate to and from a boolean.
 */
package com.fentezo.baselib.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 定时，数据库表 TIMER（主键为定时编号）。定时指令另存于 TIMER_INSTRUCT
 */
public class Timer {

    @Expose
    @SerializedName("timer_id")
    private int timerId;

    @Expose
    @SerializedName("timer_name")
    private String timerName;

    /**
     * 0 单次（date + time），1 每周重复（repeat + time）
     */
    @Expose
    @SerializedName("type")
    private int type;

    /**
     * 单次定时的日期，如 2020-01-01
     */
    @Expose
    @SerializedName("date")
    private String date;

    /**
     * 执行时间，如 08:00
     */
    @Expose
    @SerializedName("time")
    private String time;

    /**
     * 重复位：1 为周日，2~64 依次为周一至周六
     */
    @Expose
    @SerializedName("repeat")
    private int repeat;

    /**
     * "on" 启用，"off" 停用
     */
    @Expose
    @SerializedName("state")
    private String state;

    @Expose
    @SerializedName("instructs")
    private List<TimerInstruct> timerInstructList;

    public Timer() {
    }

    public int getTimerId() {
        return timerId;
    }

    public void setTimerId(int timerId) {
        this.timerId = timerId;
    }

    public String getTimerName() {
        return timerName;
    }

    public void setTimerName(String timerName) {
        this.timerName = timerName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getRepeat() {
        return repeat;
    }

    /**
     * Takes the weekday bitmask as is. For example, Monday to Friday is 2+4+8+16+32 = 62, and
     * every day of the week is 127.
     */
    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * 由 state 得出
     */
    public boolean isEnable() {
        // Only the exact string "on" counts as enabled. A null state, "off" or any other value
        // reads as disabled.
        return "on".equals(state);
    }

    public void setEnable(boolean enable) {
        // Writes one of the two accepted strings, so after setEnable(true), isEnable returns true.
        this.state = enable ? "on" : "off";
    }

    public List<TimerInstruct> getTimerInstructList() {
        return timerInstructList;
    }

    public void setTimerInstructList(List<TimerInstruct> timerInstructList) {
        this.timerInstructList = timerInstructList;
    }
}

/*
 * Describes one linkage rule as received in JSON: its id, name, delay, on/off state and time mode,
 * plus its condition list, result list and an optional timer. The enable state exists only as the
 * string state, and isEnable and setEnable translate it to and from a boolean.
 */
package com.fentezo.baselib.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 联动，数据库表 LINKAGE（主键为联动编号）。条件、结果、时间段分别存于
 * LINKAGE_CONDITION、LINKAGE_RESULT、LINKAGE_TIMER
 */
public class Linkage {

    @Expose
    @SerializedName("linkage_id")
    private int linkageId;

    @Expose
    @SerializedName("linkage_name")
    private String linkageName;

    /**
     * 结果执行的延时，毫秒
     */
    @Expose
    @SerializedName("delay")
    private int delay;

    /**
     * "on" 启用，"off" 停用
     */
    @Expose
    @SerializedName("state")
    private String state;

    /**
     * 0 永久有效，1 按 linkageTimer 的时间段有效
     */
    @Expose
    @SerializedName("time_mode")
    private int timeMode;

    /**
     * Null until set or filled by Gson; an absent conditions key leaves it null, not an empty
     * list.
     */
    @Expose
    @SerializedName("conditions")
    private List<LinkageCondition> conditions;

    @Expose
    @SerializedName("results")
    private List<LinkageResult> results;

    /**
     * Nothing here ties this field to timeMode, so it can be null even when timeMode is 1.
     */
    @Expose
    @SerializedName("timer")
    private LinkageTimer linkageTimer;

    public Linkage() {
    }

    public int getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(int linkageId) {
        this.linkageId = linkageId;
    }

    public String getLinkageName() {
        return linkageName;
    }

    public void setLinkageName(String linkageName) {
        this.linkageName = linkageName;
    }

    public int getDelay() {
        return delay;
    }

    /**
     * Milliseconds, with no bound check, so a negative number is stored as given.
     */
    public void setDelay(int delay) {
        this.delay = delay;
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
        // The constant-first equals makes a null state return false instead of throwing, so an
        // unset or unknown state counts as disabled; for example, "ON" in capitals also returns
        // false.
        return "on".equals(state);
    }

    public void setEnable(boolean enable) {
        // Writes only the two values that isEnable understands, so setEnable(true) followed by
        // isEnable() returns true.
        this.state = enable ? "on" : "off";
    }

    public int getTimeMode() {
        return timeMode;
    }

    public void setTimeMode(int timeMode) {
        this.timeMode = timeMode;
    }

    public List<LinkageCondition> getConditions() {
        return conditions;
    }

    public void setConditions(List<LinkageCondition> conditions) {
        this.conditions = conditions;
    }

    public List<LinkageResult> getResults() {
        return results;
    }

    public void setResults(List<LinkageResult> results) {
        this.results = results;
    }

    public LinkageTimer getLinkageTimer() {
        return linkageTimer;
    }

    public void setLinkageTimer(LinkageTimer linkageTimer) {
        this.linkageTimer = linkageTimer;
    }
}

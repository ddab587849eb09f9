/*
 * Stores one timer's position in the timer ordering. Nothing here checks the values, so equal sort
 * numbers are accepted.
 */
package com.fentezo.baselib.beans;

/**
 * 定时排序，数据库表 TIMER_SORT（主键为定时编号），sort 越小越靠前
 */
public class TimerSort {
    private int timerId;
    private int sort;

    public TimerSort() {
    }

    public int getTimerId() {
        return timerId;
    }

    public void setTimerId(int timerId) {
        this.timerId = timerId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}

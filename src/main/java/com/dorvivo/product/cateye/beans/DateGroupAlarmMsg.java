/*
 * Groups alarm records under one date string and orders such groups by that date in reverse
 * natural String order, so sorting a list of groups puts the group whose date string sorts highest
 * first.
 */
package com.dorvivo.product.cateye.beans;

import com.fentezo.baselib.functionmodule.cateye.bean.AlarmsBean;

import java.util.List;

/**
 * Description：根据日期进行分组的一组报警信息记录
 */
public class DateGroupAlarmMsg implements Comparable<DateGroupAlarmMsg>{

    private List<AlarmsBean> alarmsBeanList;
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<AlarmsBean> getAlarmsBeanList() {
        return alarmsBeanList;
    }

    public void setAlarmsBeanList(List<AlarmsBean> alarmsBeanList) {
        this.alarmsBeanList = alarmsBeanList;
    }

    @Override
    public int compareTo(DateGroupAlarmMsg dateGroupAlarmMsg) {
        // Compares the other group's date against this one, swapping the usual order: with this
        // date "a" and the other "b", "b".compareTo("a") is positive, so this group sorts after. A
        // null date on either side throws NullPointerException.
        return dateGroupAlarmMsg.getDate().compareTo(date);
    }
}

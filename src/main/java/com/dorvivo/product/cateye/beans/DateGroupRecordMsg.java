/*
 * Groups doorbell ring records under one date string and sorts such groups in reverse String order
 * of that date, so the highest-sorting date string comes first.
 */
package com.dorvivo.product.cateye.beans;

import com.fentezo.baselib.functionmodule.cateye.bean.RingsBean;

import java.util.List;

/**
 * Description：根据日期进行分组的门铃记录
 */
public class DateGroupRecordMsg implements Comparable<DateGroupRecordMsg>{

    private String date;
    private List<RingsBean> ringsBeanList;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<RingsBean> getRingsBeanList() {
        return ringsBeanList;
    }

    public void setRingsBeanList(List<RingsBean> ringsBeanList) {
        this.ringsBeanList = ringsBeanList;
    }

    @Override
    public int compareTo(DateGroupRecordMsg dateGroupMultiType) {
        // The order is reversed by calling compareTo on the argument's date rather than on this
        // one: this "a" against other "b" gives a positive result, so this group sorts after. A
        // null date on either side throws NullPointerException.
        return dateGroupMultiType.getDate().compareTo(date);
    }
}

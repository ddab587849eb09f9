/*
 * Groups capture images under one date string and sorts groups in reverse String order of that
 * date, so the highest-sorting date string comes first.
 */
package com.dorvivo.product.cateye.beans;

import java.util.List;

/**
 * Description：根据日期对抓拍信息进行分组
 */
public class DateGroupCapture implements Comparable<DateGroupCapture>{

    private List<CaptureImage> captureImageList;
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<CaptureImage> getCaptureImageList() {
        return captureImageList;
    }

    public void setCaptureImageList(List<CaptureImage> captureImageList) {
        this.captureImageList = captureImageList;
    }

    @Override
    public int compareTo(DateGroupCapture dateGroupMultiType) {
        // The argument's date is compared against this date, which reverses natural order. This
        // date "a" against an argument dated "b" gives a positive result, so this group sorts
        // later. A null date on either side throws NullPointerException.
        return dateGroupMultiType.getDate().compareTo(date);
    }
}

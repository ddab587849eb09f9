/*
 * Plain mutable holder with no checks; both fields stay null until set, and the capture adapter
 * opens imagePath as a file.
 */
package com.dorvivo.product.cateye.beans;

/**
 * 一张通话中抓拍的图片：本地文件路径和抓拍日期（DateGroupCapture 按日期分组）
 */
public class CaptureImage {
    private String imagePath;
    private String date;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}

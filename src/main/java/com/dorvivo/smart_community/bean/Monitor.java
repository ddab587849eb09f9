/*
 * Plain record of one plate-scan visit: its create and visit times, plate number, visitor name,
 * visit count and whether the visitor drove.
 */
package com.dorvivo.smart_community.bean;

/**
 * 用于 扫描车牌来访记录
 */
public class Monitor {


    public String createTime;
    /**
     * 是否开车 ,设备车牌操作开关 : True虚拟门禁-车, False虚拟门禁-人
     */
    public boolean drive;
    public int id;
    public String plateNum;
    public int visitNum;
    public String visitTime;
    public String visitorName;


}

/*
 * Plain data holder for one camera channel: its serial, channel number, encryption state, cover
 * image, current permission, video level, online status and whether it has been added locally.
 */
package com.dorvivo.smart_community.bean;

public class EZVIZCamera {

    public String channelName;
    /**
     * 通道号
     */
    public int channelNo;
    /**
     * 序列号
     */
    public String deviceSerial;

    public String isShared;
    /**
     * 是否加密:0未加密、1已加密、2加密未设置
     */
    public int isEncrypt;
    /**
     * 封面图
     */
    public String picUrl;
    /**
     * 当前授权
     */
    public int permission;
    /**
     * 清晰度
     */
    public int videoLevel;
    /**
     * 设备状态1离线;2在线
     */
    public int status;
    /**
     * 是否已添加到本地
     */
    public int isAdd;

    public String id;
}

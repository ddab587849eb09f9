/*
 * Mutable holder for one cat eye's identifiers, nickname, online state, upgrade flag and room,
 * filled through setters. Each identifier has its own use, so one cannot stand in for another.
 */
package com.fentezo.baselib.functionmodule.cateye.bean;

/**
 * 猫眼基本信息：云端列表中的一项，本地保存为type 2的Camera和BwCatEye类型的Device
 */
public class CatEye {
    private String bid; // 猫眼账号
    private String name; // 猫眼名称（序列号），状态缓存以它为键
    private String nick; // 猫眼昵称
    private String uid; // 通话及设备命令使用的uid
    private int status; // 在线状态，1在线
    private int remoteUpg; // 是否可远程升级
    /**
     * Starts at -1, so a CatEye whose room was never set can be told apart from room 0.
     */
    private int roomId = -1; // 所在房间

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRemoteUpg() {
        return remoteUpg;
    }

    public void setRemoteUpg(int remoteUpg) {
        this.remoteUpg = remoteUpg;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
}

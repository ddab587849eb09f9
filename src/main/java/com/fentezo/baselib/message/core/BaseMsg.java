/*
 * Header fields common to every message, each mapped to a snake_case JSON key. Every field carries
 * @Expose, so a Gson set to require @Expose still writes all of them. Subclasses add their body
 * fields the same way.
 */
package com.fentezo.baselib.message.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 消息头，请求、响应及上报消息都继承它并加上各自的内容字段
 */
public class BaseMsg {
    @Expose
    @SerializedName("from")
    private String from;
    @Expose
    @SerializedName("to")
    private String to;
    @Expose
    @SerializedName("token")
    private String token;
    /**
     * MsgGenerator.createMsg fills this in when it is null or empty.
     */
    @Expose
    @SerializedName("msg_id")
    private String msgId;
    @Expose
    @SerializedName("msg_class")
    private String msgClass;
    @Expose
    @SerializedName("msg_name")
    private String msgName;
    /**
     * get、set、response、report、ping
     */
    @Expose
    @SerializedName("msg_type")
    private String msgType;
    /**
     * 0 为成功；请求中不带（null）
     */
    @Expose
    @SerializedName("status")
    private Integer status;

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgClass(String msgClass) {
        this.msgClass = msgClass;
    }

    public void setMsgName(String msgName) {
        this.msgName = msgName;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public Integer getStatus() {
        return status;
    }
}

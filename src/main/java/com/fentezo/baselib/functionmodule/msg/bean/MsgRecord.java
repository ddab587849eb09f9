/*
 * Gson-mapped read-only record from the gateway. Only msg_id, msg and time are mapped, so other
 * keys such as type are not kept, and the fields have getters only.
 */
package com.fentezo.baselib.functionmodule.msg.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 网关的一条消息记录（报警、门锁或事件），与 msg_report 中的 record 相同
 */
public class MsgRecord {
    @Expose
    @SerializedName("msg_id")
    private int msgId; // 设为已读时使用
    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("time")
    private String time;

    public int getMsgId() {
        return msgId;
    }

    public String getMsg() {
        return msg;
    }

    public String getTime() {
        return time;
    }
}

/*
 * Maps the reply's "timer" object onto the Timer bean; addTimer reads it through getTimer to pass
 * the assigned id to its listener.
 */
package com.fentezo.baselib.functionmodule.smart.timer.message.resp;

import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 定时添加的响应及上报，带网关分配的定时编号和指令
 */
public class TimerAddRespMsg extends BaseMsg {
    @Expose
    @SerializedName("timer")
    private Timer timer;

    public Timer getTimer() {
        return timer;
    }
}

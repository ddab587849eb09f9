package com.fentezo.baselib.message;

/**
 * 上报消息监听，在连接的读取线程上回调
 */
public interface IReportListener {
    /**
     * @param module   消息类别 msg_class
     * @param event    消息名称 msg_name
     * @param code     状态 status
     * @param jsonData 完整消息
     */
    void onMessageReport(String module, String event, int code, String jsonData);
}

/*
 * Sends msg_mgmt requests to the current gateway and converts the replies into listener callbacks.
 * Each public method returns without sending when userNoLoginGateway reports true. Unread counts
 * from the gateway are stored into the three counters of BwMsgCountCache before the listener is
 * told, and marking messages read is followed by a fresh unread-count request on the same
 * listener. Reply bodies are mapped with GlobalGson into the nested response classes, and missing
 * fields fall back to empty lists or zero counts.
 */
package com.fentezo.baselib.functionmodule.msg;

import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.cache.BwMsgCountCache;
import com.fentezo.baselib.constants.BwMsgClass;
import com.fentezo.baselib.constants.BwMsgConstant;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.msg.bean.MsgRecord;
import com.fentezo.baselib.functionmodule.msg.listener.IAllUnreadCountListener;
import com.fentezo.baselib.functionmodule.msg.listener.IMsgListListener;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsg;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息：未读数向网关查询，存入 BwMsgCountCache（之后由 msg_report 上报逐条累加）；消息记录的查询与设为已读
 */
public class MsgModuleImpl extends BaseModule implements IMsgModule {

    @Override
    public void getAllUnReadMsgCount(final IAllUnreadCountListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        BaseMsg msg = createMsg(new BaseMsg(), BwMsgClass.GWMsgMgmt.GET_UNREAD_NUM, BwMsgConstant.MSG_TYPE_GET);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                UnreadNumRespMsg resp = GlobalGson.json2JavaBean(data, UnreadNumRespMsg.class);
                // A reply without "unread" is treated as all zeros, since a new UnreadNum has its
                // int fields at 0.
                UnreadNum unread = resp.unread == null ? new UnreadNum() : resp.unread;
                BwMsgCountCache cache = BwMsgCountCache.getInstance();
                cache.setAlarmUnreadCount(unread.alarmRecord);
                cache.setDoorUnreadCount(unread.doorRecord);
                cache.setEventUnreadCount(unread.eventRecord);
                // The total is read back from the cache after the three setters, not summed from
                // this reply. The door count is not passed separately: only the alarm count goes
                // out as linkageCount and the event count as scheduleCount.
                listener.onGetAllUnreadCount(cache.getAllCount(), unread.alarmRecord, unread.eventRecord);
            }
        });
    }

    @Override
    public void queryMsg(final IMsgListListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        BaseMsg msg = createMsg(new BaseMsg(), BwMsgClass.GWMsgMgmt.QUERY_MSG, BwMsgConstant.MSG_TYPE_GET);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                MsgListRespMsg resp = GlobalGson.json2JavaBean(data, MsgListRespMsg.class);
                // A missing msg_list becomes an empty list, so the listener never receives null
                // here.
                listener.onMsgList(resp.msgList == null ? new ArrayList<MsgRecord>() : resp.msgList);
            }
        });
    }

    @Override
    public void setMsgRead(List<Integer> msgIds, final IAllUnreadCountListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        MsgReadReqMsg msg = createMsg(new MsgReadReqMsg(), BwMsgClass.GWMsgMgmt.MARK_READ_MSG, BwMsgConstant.MSG_TYPE_SET);
        msg.msgIdList = msgIds;
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // The reply is not read. The same listener then goes through a second round trip,
                // so onGetAllUnreadCount arrives only after both requests succeed, and the login
                // check runs again.
                getAllUnReadMsgCount(listener);
            }
        });
    }

    /**
     * 填好发往当前网关的 msg_mgmt 消息头
     */
    private <T extends BaseMsg> T createMsg(final T msg, final String msgName, final String msgType) {
        // The caller's instance is filled in and returned with its own type T, so setMsgRead can
        // set msgIdList on the result; the class is always the msg_mgmt class.
        return MsgGenerator.getInstance().createMsg(new BaseMsgCreator<T>() {
            @Override
            protected T createDetailMsg() {
                msg.setFrom(getCurrentUser());
                msg.setTo(getGatewayMac());
                msg.setToken(getServerToken());
                msg.setMsgClass(BwMsgClass.GWMsgMgmt.CLASS_NAME);
                msg.setMsgName(msgName);
                msg.setMsgType(msgType);
                return msg;
            }
        });
    }

    /**
     * unread_num_get 的响应：{"unread":{"alarm_record":1,"door_record":0,"event_record":2}}，
     * 类型名与 msg_report 中 message.type 相同
     */
    static class UnreadNumRespMsg extends BaseMsg {
        @Expose
        @SerializedName("unread")
        UnreadNum unread;
    }

    /**
     * Counts per record type; any key absent from the reply leaves its count at 0.
     */
    static class UnreadNum {
        @Expose
        @SerializedName("alarm_record")
        int alarmRecord;
        @Expose
        @SerializedName("door_record")
        int doorRecord;
        @Expose
        @SerializedName("event_record")
        int eventRecord;
    }

    /**
     * msg_query 的响应：{"msg_list":[{"msg_id":1,"type":"alarm_record","msg":..,"time":..}]}
     */
    static class MsgListRespMsg extends BaseMsg {
        @Expose
        @SerializedName("msg_list")
        List<MsgRecord> msgList;
    }

    /**
     * read_msgid_set 的请求：{"msgid_list":[1,2]}
     */
    static class MsgReadReqMsg extends BaseMsg {
        @Expose
        @SerializedName("msgid_list")
        List<Integer> msgIdList;
    }
}

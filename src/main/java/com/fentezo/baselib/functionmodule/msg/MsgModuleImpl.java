package com.fentezo.baselib.functionmodule.msg;

import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.cache.BwMsgCountCache;
import com.fentezo.baselib.constants.BwMsgClass;
import com.fentezo.baselib.constants.BwMsgConstant;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.msg.listener.IAllUnreadCountListener;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsg;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 消息：未读数向网关查询，存入 BwMsgCountCache（之后由 msg_report 上报逐条累加）
 */
public class MsgModuleImpl extends BaseModule implements IMsgModule {

    @Override
    public void getAllUnReadMsgCount(final IAllUnreadCountListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        BaseMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<BaseMsg>() {
            @Override
            protected BaseMsg createDetailMsg() {
                BaseMsg msg = new BaseMsg();
                msg.setFrom(getCurrentUser());
                msg.setTo(getGatewayMac());
                msg.setToken(getServerToken());
                msg.setMsgClass(BwMsgClass.GWMsgMgmt.CLASS_NAME);
                msg.setMsgName(BwMsgClass.GWMsgMgmt.GET_UNREAD_NUM);
                msg.setMsgType(BwMsgConstant.MSG_TYPE_GET);
                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                UnreadNumRespMsg resp = GlobalGson.json2JavaBean(data, UnreadNumRespMsg.class);
                UnreadNum unread = resp.unread == null ? new UnreadNum() : resp.unread;
                BwMsgCountCache cache = BwMsgCountCache.getInstance();
                cache.setAlarmUnreadCount(unread.alarmRecord);
                cache.setDoorUnreadCount(unread.doorRecord);
                cache.setEventUnreadCount(unread.eventRecord);
                listener.onGetAllUnreadCount(cache.getAllCount(), unread.alarmRecord, unread.eventRecord);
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
}

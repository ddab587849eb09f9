/*
 * Carries out timer create, read, update and delete against the gateway and mirrors the results in
 * the local greenDAO database. Each remote call checks gateway login, builds a request with
 * createTimerMsg and sends it through BwConnectionManager. On success it feeds a body shaped like
 * the matching gateway report into ReportMsgHandler, so one report path does the database write
 * for both replies and pushed reports. The listener is called after dealMsg returns. The two query
 * methods read only the database and never contact the gateway.
 */
package com.fentezo.baselib.functionmodule.smart.timer;

import com.fentezo.baselib.ReportMsgHandler;
import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.beans.TimerInstruct;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.constants.BwMsgClass;
import com.fentezo.baselib.constants.BwMsgConstant;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerAddListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerDelListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerEditListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerQueryListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerSwitchListener;
import com.fentezo.baselib.functionmodule.smart.timer.message.resp.TimerAddRespMsg;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.TimerDao;
import com.fentezo.baselib.greendao.TimerInstructDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsg;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 定时模块实现：增删改查请求发给网关，成功后按对应上报的处理更新本地数据库
 */
public class TimerModuleImpl extends BaseModule implements ITimerModule {

    @Override
    public void getAllTimer(final ITimerQueryListener listener) {
        // A true result ends the call without sending anything.
        if (userNoLoginGateway(listener)) {
            return;
        }
        // Only the query uses the get message type; every write below uses set.
        TimerReqMsg msg = createTimerMsg(BwMsgClass.GWTimerMgmt.TIMER_QUERY, BwMsgConstant.MSG_TYPE_GET);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // With no session the reply is dropped and the local database is left as it was.
                DaoSession daoSession = getDaoSession(listener);
                if (daoSession == null) {
                    return;
                }
                JsonObject reply = JsonParser.parseString(data).getAsJsonObject();
                // A missing or non-array timer_list is treated as empty, which clears every local
                // timer below and leaves none.
                JsonArray list = reply.has("timer_list") && reply.get("timer_list").isJsonArray()
                        ? reply.getAsJsonArray("timer_list") : new JsonArray();
                // 本地定时整体替换：每一项按 timer_add 上报的处理写入（含其指令）
                daoSession.getTimerDao().deleteAll();
                // Both tables are cleared, so no instruct outlives its timer and only the
                // gateway's list remains.
                daoSession.getTimerInstructDao().deleteAll();
                for (JsonElement element : list) {
                    // Each element is wrapped to match a timer_add report, e.g. {"timer_id":3,...}
                    // becomes {"timer":{"timer_id":3,...}}.
                    JsonObject body = new JsonObject();
                    body.add("timer", element);
                    ReportMsgHandler.dealMsg(BwMsgClass.GWTimerMgmt.CLASS_NAME, BwMsgClass.GWTimerMgmt.TIMER_ADD, body.toString());
                }
                // The list is read back from the database, not from the reply, so it comes sorted
                // by timer id with instructs attached.
                listener.onTimerList(queryAllTimerFromDb(true));
            }
        });
    }

    @Override
    public List<Timer> queryAllTimerFromDb(boolean withInstructs) {
        // With a null listener, a missing session shows up only as the null return value.
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }
        // greenDAO's list gives an empty list, not null, when the table has no timers.
        List<Timer> timers = daoSession.getTimerDao().queryBuilder()
                .orderAsc(TimerDao.Properties.TimerId)
                .list();
        if (withInstructs) {
            // Costs one extra instruct query per timer when withInstructs is true.
            for (Timer timer : timers) {
                timer.setTimerInstructList(queryInstructs(daoSession, timer.getTimerId()));
            }
        }
        return timers;
    }

    @Override
    public Timer queryTimerInfo(int timerId, boolean withInstructs) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }
        // unique returns null when no row matches and throws if more than one does, so timer ids
        // must be unique in the table.
        Timer timer = daoSession.getTimerDao().queryBuilder()
                .where(TimerDao.Properties.TimerId.eq(timerId))
                .unique();
        if (timer != null && withInstructs) {
            timer.setTimerInstructList(queryInstructs(daoSession, timerId));
        }
        return timer;
    }

    /**
     * Orders by AutoId so a timer's instructs come back in a fixed order.
     */
    private static List<TimerInstruct> queryInstructs(DaoSession daoSession, int timerId) {
        return daoSession.getTimerInstructDao().queryBuilder()
                .where(TimerInstructDao.Properties.TimerId.eq(timerId))
                .orderAsc(TimerInstructDao.Properties.AutoId)
                .list();
    }

    @Override
    public void addTimer(Timer timer, final ITimerAddListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        TimerReqMsg msg = createTimerMsg(BwMsgClass.GWTimerMgmt.TIMER_ADD, BwMsgConstant.MSG_TYPE_SET);
        // The bean goes through Gson's tree form so keys can be removed before sending.
        msg.timer = timerObj(timer);
        // The gateway assigns the id, so any local id is left out of the add request.
        msg.timer.remove("timer_id");
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // 回复与 timer_add 上报同形：{"timer":{...}}，带网关分配的定时编号
                ReportMsgHandler.dealMsg(BwMsgClass.GWTimerMgmt.CLASS_NAME, BwMsgClass.GWTimerMgmt.TIMER_ADD, data);
                // The reply is parsed again into a bean so the listener gets the gateway's copy,
                // with its assigned id, rather than the request's.
                TimerAddRespMsg resp = GlobalGson.json2JavaBean(data, TimerAddRespMsg.class);
                listener.onTimerAdd(resp.getTimer());
            }
        });
    }

    @Override
    public void editTimer(final Timer timer, final ITimerEditListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        TimerReqMsg msg = createTimerMsg(BwMsgClass.GWTimerMgmt.TIMER_EDIT, BwMsgConstant.MSG_TYPE_SET);
        msg.timer = timerObj(timer);
        // A snapshot of the request is taken here; the reply body is not used, and the database
        // update replays exactly what was sent.
        final String body = GlobalGson.GSON.toJson(msg);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // 请求与 timer_edit 上报同形：{"timer":{...}}，指令整体替换
                ReportMsgHandler.dealMsg(BwMsgClass.GWTimerMgmt.CLASS_NAME, BwMsgClass.GWTimerMgmt.TIMER_EDIT, body);
                // Hands back the caller's own Timer object, not one refreshed from the gateway.
                listener.onTimerEdit(timer);
            }
        });
    }

    @Override
    public void switchTimer(final int timerId, final boolean enable, final ITimerSwitchListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        TimerReqMsg msg = createTimerMsg(BwMsgClass.GWTimerMgmt.TIMER_EDIT, BwMsgConstant.MSG_TYPE_SET);
        // 只带编号和状态，其余字段网关保持不变
        msg.timer = new JsonObject();
        // Only two fields are sent, e.g. enable=false for id 5 gives {"timer_id":5,"state":"off"},
        // so the replayed timer_edit leaves every other field at its TimerEditMsg default.
        msg.timer.addProperty("timer_id", timerId);
        msg.timer.addProperty("state", enable ? "on" : "off");
        final String body = GlobalGson.GSON.toJson(msg);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                ReportMsgHandler.dealMsg(BwMsgClass.GWTimerMgmt.CLASS_NAME, BwMsgClass.GWTimerMgmt.TIMER_EDIT, body);
                listener.onTimerSwitch(timerId, enable);
            }
        });
    }

    @Override
    public void delTimer(final int timerId, final ITimerDelListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        TimerReqMsg msg = createTimerMsg(BwMsgClass.GWTimerMgmt.TIMER_DEL, BwMsgConstant.MSG_TYPE_SET);
        JsonObject item = new JsonObject();
        // Deletion always takes a list, even for one timer: id 7 gives
        // {"timer_list":[{"timer_id":7}]}.
        item.addProperty("timer_id", timerId);
        msg.timerList = new JsonArray();
        msg.timerList.add(item);
        final String body = GlobalGson.GSON.toJson(msg);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // 请求与 timer_del 上报同形：{"timer_list":[{"timer_id":..}]}
                ReportMsgHandler.dealMsg(BwMsgClass.GWTimerMgmt.CLASS_NAME, BwMsgClass.GWTimerMgmt.TIMER_DEL, body);
                // Wrapped in an ArrayList so the listener receives a mutable list holding the
                // single id.
                listener.onTimerDel(new ArrayList<>(Collections.singletonList(timerId)));
            }
        });
    }

    /**
     * 定时的 JSON（指令中的设备不参与）
     */
    private static JsonObject timerObj(Timer timer) {
        // toJsonTree builds a fresh JsonObject each call, so removing keys from it leaves the
        // Timer bean untouched.
        return GlobalGson.GSON.toJsonTree(timer).getAsJsonObject();
    }

    private TimerReqMsg createTimerMsg(final String msgName, final String msgType) {
        // The creator fills sender, gateway MAC, token and the timer message class; MsgGenerator
        // runs it to produce the message.
        return MsgGenerator.getInstance().createMsg(new BaseMsgCreator<TimerReqMsg>() {
            @Override
            protected TimerReqMsg createDetailMsg() {
                TimerReqMsg msg = new TimerReqMsg();
                msg.setFrom(getCurrentUser());
                msg.setTo(getGatewayMac());
                msg.setToken(getServerToken());
                msg.setMsgClass(BwMsgClass.GWTimerMgmt.CLASS_NAME);
                msg.setMsgName(msgName);
                msg.setMsgType(msgType);
                return msg;
            }
        });
    }

    /**
     * 定时请求：{"timer":{...}} 或 {"timer_list":[{"timer_id":..}]}
     */
    static class TimerReqMsg extends BaseMsg {
        /**
         * A request sets at most one of timer and timerList, and getAllTimer sets neither.
         */
        @Expose
        @SerializedName("timer")
        JsonObject timer;
        @Expose
        @SerializedName("timer_list")
        JsonArray timerList;
    }
}

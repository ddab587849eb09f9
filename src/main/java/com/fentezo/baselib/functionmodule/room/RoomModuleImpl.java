/*
 * Reads rooms and room order from the local greenDAO database and sends room add, rename and
 * delete requests to the current gateway. Gateway calls return early when userNoLoginGateway
 * reports true, and database reads return an empty list or -1 when getDaoSession gives null. On
 * success each request hands a JSON body to ReportMsgHandler.dealMsg under the matching report
 * name. The local database is therefore changed by the same code that handles gateway reports,
 * before the listener is called. createRoomMsg fills the header for all three requests.
 */
package com.fentezo.baselib.functionmodule.room;

import com.fentezo.baselib.ReportMsgHandler;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.RoomSort;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.constants.BwMsgClass;
import com.fentezo.baselib.constants.BwMsgConstant;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.room.listener.IRoomAddListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomDelListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomEditListener;
import com.fentezo.baselib.functionmodule.room.message.resp.RoomCreateRespMsg;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.RoomDao;
import com.fentezo.baselib.greendao.RoomSortDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsg;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间模块实现
 */
public class RoomModuleImpl extends BaseModule implements IRoomModule {

    @Override
    public List<Room> queryAllRoomFromDb() {
        // A null listener is passed because this query has no callback; with no session the caller
        // gets an empty list, not null.
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return new ArrayList<>();
        }
        return daoSession.getRoomDao().queryBuilder()
                .orderAsc(RoomDao.Properties.RoomId)
                .list();
    }

    @Override
    public void addRoom(String roomName, final IRoomAddListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        RoomReqMsg msg = createRoomMsg(BwMsgClass.GWRoomMgmt.ROOM_ADD);
        // Only the name is set; the room id is left for the gateway to assign and comes back in
        // the reply.
        msg.room = new Room();
        msg.room.setRoomName(roomName);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // 回复与 room_add 上报同形：{"room":{...}}，按上报的处理写入数据库
                ReportMsgHandler.dealMsg(BwMsgClass.GWRoomMgmt.CLASS_NAME, BwMsgClass.GWRoomMgmt.ROOM_ADD, data);
                // The same reply is then parsed again for the callback, so the listener gets the
                // room as the gateway returned it, after the database write.
                RoomCreateRespMsg resp = GlobalGson.json2JavaBean(data, RoomCreateRespMsg.class);
                listener.onRoomAdd(resp.getRoom());
            }
        });
    }

    @Override
    public void editRoom(final int roomId, final String roomName, final IRoomEditListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        RoomReqMsg msg = createRoomMsg(BwMsgClass.GWRoomMgmt.ROOM_EDIT);
        msg.room = new Room();
        msg.room.setRoomId(roomId);
        msg.room.setRoomName(roomName);
        // The request is serialized here, before sending, and this string is what the success
        // handler replays, since the reply body of a rename is not used.
        final String body = GlobalGson.GSON.toJson(msg);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // 请求与 room_edit 上报同形：{"room":{"room_id":..,"room_name":..}}
                ReportMsgHandler.dealMsg(BwMsgClass.GWRoomMgmt.CLASS_NAME, BwMsgClass.GWRoomMgmt.ROOM_EDIT, body);
                // The callback echoes the caller's arguments rather than anything from the reply.
                listener.onRoomEdit(roomId, roomName);
            }
        });
    }

    @Override
    public void deleteRoom(final int roomId, final IRoomDelListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        RoomReqMsg msg = createRoomMsg(BwMsgClass.GWRoomMgmt.ROOM_DEL);
        // Builds room_list with a single entry, e.g. [{"room_id":5}] for roomId 5.
        JsonObject room = new JsonObject();
        room.addProperty("room_id", roomId);
        msg.roomList = new JsonArray();
        msg.roomList.add(room);
        final String body = GlobalGson.GSON.toJson(msg);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // 请求与 room_del 上报同形：{"room_list":[{"room_id":..}]}
                ReportMsgHandler.dealMsg(BwMsgClass.GWRoomMgmt.CLASS_NAME, BwMsgClass.GWRoomMgmt.ROOM_DEL, body);
                // The local delete happens through dealMsg using the request body; the listener
                // only gets the id back.
                listener.onRoomDel(roomId);
            }
        });
    }

    private RoomReqMsg createRoomMsg(final String msgName) {
        return MsgGenerator.getInstance().createMsg(new BaseMsgCreator<RoomReqMsg>() {
            @Override
            protected RoomReqMsg createDetailMsg() {
                RoomReqMsg msg = new RoomReqMsg();
                msg.setFrom(getCurrentUser());
                msg.setTo(getGatewayMac());
                msg.setToken(getServerToken());
                msg.setMsgClass(BwMsgClass.GWRoomMgmt.CLASS_NAME);
                msg.setMsgName(msgName);
                // All three room requests are SET messages, so the type is fixed here and only the
                // name varies.
                msg.setMsgType(BwMsgConstant.MSG_TYPE_SET);
                return msg;
            }
        });
    }

    /**
     * addRoom and editRoom set room, while deleteRoom sets roomList instead; the other field stays
     * null.
     */
    static class RoomReqMsg extends BaseMsg {
        @Expose
        @SerializedName("room")
        Room room;
        @Expose
        @SerializedName("room_list")
        JsonArray roomList;
    }

    @Override
    public int queryRoomSortId(int roomId) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return -1;
        }
        // unique() expects at most one sort row per room id; no row gives null and so -1 below.
        RoomSort roomSort = daoSession.getRoomSortDao().queryBuilder()
                .where(RoomSortDao.Properties.RoomId.eq(roomId))
                .unique();
        // -1 means no sort record; e.g. roomId -1 (all devices) returns its stored sort, or -1 if
        // it has none.
        return roomSort == null ? -1 : roomSort.getSort();
    }
}

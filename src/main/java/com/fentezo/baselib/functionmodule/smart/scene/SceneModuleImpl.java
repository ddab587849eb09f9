/*
 * Implements the scene operations. exeScene, getAllScene, editScene and delScene check gateway
 * login and send requests over the gateway connection, while querySceneInfo and
 * queryAllSceneFromDb only read the local database. Requests other than execution are built by
 * createSceneMsg with shared header fields. On success, the query replays each returned scene as
 * an add report, and edit and delete replay their own request body as the matching report through
 * ReportMsgHandler. The database is therefore updated before the listener is called. Display order
 * comes from the scene sort table, with unsorted scenes placed after sorted ones in id order.
 */
package com.fentezo.baselib.functionmodule.smart.scene;

import com.fentezo.baselib.ReportMsgHandler;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.SceneSort;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.constants.BwMsgClass;
import com.fentezo.baselib.constants.BwMsgConstant;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneDelListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneEditListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneExeListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneQueryListener;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.SceneDao;
import com.fentezo.baselib.greendao.SceneInstructDao;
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 场景：执行请求发给网关，查询读本地数据库
 */
public class SceneModuleImpl extends BaseModule implements ISceneModule {

    @Override
    public void exeScene(final int sceneId, final ISceneExeListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        // Built inline rather than through createSceneMsg because the body is a typed ExeScene, so
        // id 3 gives {"scene":{"scene_id":3}}.
        SceneExeMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<SceneExeMsg>() {
            @Override
            protected SceneExeMsg createDetailMsg() {
                SceneExeMsg exeMsg = new SceneExeMsg();
                exeMsg.setFrom(getCurrentUser());
                exeMsg.setTo(getGatewayMac());
                exeMsg.setToken(getServerToken());
                exeMsg.setMsgClass(BwMsgClass.GWSceneMgmt.CLASS_NAME);
                exeMsg.setMsgName(BwMsgClass.GWSceneMgmt.SCENE_EXE);
                exeMsg.setMsgType(BwMsgConstant.MSG_TYPE_SET);
                exeMsg.scene = new ExeScene();
                exeMsg.scene.sceneId = sceneId;
                return exeMsg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // The reply is parsed into the same message type so that result_state can be read
                // from its scene object.
                SceneExeMsg resp = GlobalGson.json2JavaBean(data, SceneExeMsg.class);
                // 回复未带结果时按全部执行处理
                int resultState = 0;
                if (resp.scene != null && resp.scene.resultState != null) {
                    resultState = resp.scene.resultState;
                }
                // The listener may be null for execution, so it is called only when present.
                if (listener != null) {
                    listener.onSceneExeRespSuccess(resultState);
                }
            }
        });
    }

    @Override
    public Scene querySceneInfo(int sceneId, boolean withInstructs) {
        // Without a session this returns null, the same result as an unknown scene id.
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }
        Scene scene = daoSession.getSceneDao().queryBuilder()
                .where(SceneDao.Properties.SceneId.eq(sceneId))
                .unique();
        // Instructions are loaded only on request; otherwise the scene's list is left as the row
        // query produced it.
        if (scene != null && withInstructs) {
            scene.setSceneInstructList(daoSession.getSceneInstructDao().queryBuilder()
                    .where(SceneInstructDao.Properties.SceneId.eq(sceneId))
                    .list());
        }
        return scene;
    }

    /**
     * scene_exe 请求及响应：{"scene":{"scene_id":1}}，响应的 scene 中另有 result_state
     */
    static class SceneExeMsg extends BaseMsg {
        @Expose
        @SerializedName("scene")
        ExeScene scene;
    }

    /**
     * resultState is boxed, so a reply without result_state leaves it null and exeScene falls back
     * to 0.
     */
    static class ExeScene {
        @Expose
        @SerializedName("scene_id")
        int sceneId;
        @Expose
        @SerializedName("result_state")
        Integer resultState;
    }

    @Override
    public List<Scene> queryAllSceneFromDb() {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            // Without a session this returns an empty list, not null, unlike querySceneInfo.
            return new ArrayList<>();
        }
        // Maps scene id to saved position; sort rows for deleted scenes are simply never looked
        // up.
        final Map<Integer, Integer> sortMap = new HashMap<>();
        for (SceneSort sort : daoSession.getSceneSortDao().loadAll()) {
            sortMap.put(sort.getSceneId(), sort.getSort());
        }
        List<Scene> scenes = daoSession.getSceneDao().queryBuilder()
                .orderAsc(SceneDao.Properties.SceneId)
                .list();
        // Reorders the id-sorted rows: ranked scenes come first by position, the rest by id. For
        // example, sorts {4→0} with ids 1, 4, 6 give 4, 1, 6.
        Collections.sort(scenes, new Comparator<Scene>() {
            @Override
            public int compare(Scene o1, Scene o2) {
                Integer s1 = sortMap.get(o1.getSceneId());
                Integer s2 = sortMap.get(o2.getSceneId());
                if (s1 != null && s2 != null) return Integer.compare(s1, s2);
                if (s1 != null) return -1;
                if (s2 != null) return 1;
                return Integer.compare(o1.getSceneId(), o2.getSceneId());
            }
        });
        return scenes;
    }

    @Override
    public void getAllScene(final ISceneQueryListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        // A GET-type query with neither scene nor sceneList set.
        SceneReqMsg msg = createSceneMsg(BwMsgClass.GWSceneMgmt.SCENE_QUERY, BwMsgConstant.MSG_TYPE_GET);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // The session is looked up again when the reply arrives. A null session stops the
                // callback before onSceneList.
                DaoSession daoSession = getDaoSession(listener);
                if (daoSession == null) {
                    return;
                }
                JsonObject reply = JsonParser.parseString(data).getAsJsonObject();
                // A missing or non-array scene_list counts as empty, so the tables end up cleared
                // and the listener gets an empty list.
                JsonArray list = reply.has("scene_list") && reply.get("scene_list").isJsonArray()
                        ? reply.getAsJsonArray("scene_list") : new JsonArray();
                // 本地场景整体替换：每一项按 scene_add 上报的处理写入（含其指令）
                daoSession.getSceneDao().deleteAll();
                // Instructions are cleared with the scenes. The sort table is kept, so saved order
                // survives the refresh.
                daoSession.getSceneInstructDao().deleteAll();
                for (JsonElement element : list) {
                    JsonObject body = new JsonObject();
                    // Wraps each element as {"scene": element} to match the add-report shape the
                    // handler expects.
                    body.add("scene", element);
                    ReportMsgHandler.dealMsg(BwMsgClass.GWSceneMgmt.CLASS_NAME, BwMsgClass.GWSceneMgmt.SCENE_ADD, body.toString());
                }
                // Reads back in display order, then attaches each scene's instructions, since
                // queryAllSceneFromDb leaves them out.
                List<Scene> scenes = queryAllSceneFromDb();
                for (Scene scene : scenes) {
                    scene.setSceneInstructList(daoSession.getSceneInstructDao().queryBuilder()
                            .where(SceneInstructDao.Properties.SceneId.eq(scene.getSceneId()))
                            .list());
                }
                listener.onSceneList(scenes);
            }
        });
    }

    @Override
    public void editScene(final Scene scene, final ISceneEditListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        SceneReqMsg msg = createSceneMsg(BwMsgClass.GWSceneMgmt.SCENE_EDIT, BwMsgConstant.MSG_TYPE_SET);
        // The body is assembled field by field rather than from the whole bean, sending id, name,
        // picture id, room id and delay.
        msg.scene = new JsonObject();
        msg.scene.addProperty("scene_id", scene.getSceneId());
        msg.scene.addProperty("scene_name", scene.getSceneName());
        msg.scene.addProperty("picture_id", scene.getPictureId());
        msg.scene.addProperty("room_id", scene.getRoomId());
        msg.scene.addProperty("delay", scene.getDelay());
        // instructs is added only when the bean has a list; with null the key is absent from the
        // request.
        if (scene.getSceneInstructList() != null) {
            msg.scene.add("instructs", GlobalGson.GSON.toJsonTree(scene.getSceneInstructList()));
        }
        // Serialized now so the identical JSON can be replayed to the edit-report handler after
        // success.
        final String body = GlobalGson.GSON.toJson(msg);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // 请求与 scene_edit 上报同形：{"scene":{...}}，指令整体替换
                ReportMsgHandler.dealMsg(BwMsgClass.GWSceneMgmt.CLASS_NAME, BwMsgClass.GWSceneMgmt.SCENE_EDIT, body);
                // The listener receives the caller's object, not the reply.
                listener.onSceneEdit(scene);
            }
        });
    }

    @Override
    public void delScene(final int sceneId, final ISceneDelListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        SceneReqMsg msg = createSceneMsg(BwMsgClass.GWSceneMgmt.SCENE_DEL, BwMsgConstant.MSG_TYPE_SET);
        JsonObject item = new JsonObject();
        // Builds a one-element list, so id 2 gives {"scene_list":[{"scene_id":2}]}. This body also
        // drives the local delete.
        item.addProperty("scene_id", sceneId);
        msg.sceneList = new JsonArray();
        msg.sceneList.add(item);
        final String body = GlobalGson.GSON.toJson(msg);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // 请求与 scene_del 上报同形：{"scene_list":[{"scene_id":..}]}
                ReportMsgHandler.dealMsg(BwMsgClass.GWSceneMgmt.CLASS_NAME, BwMsgClass.GWSceneMgmt.SCENE_DEL, body);
                // A new ArrayList gives the listener a modifiable list holding only this id.
                listener.onSceneDel(new ArrayList<>(Collections.singletonList(sceneId)));
            }
        });
    }

    /**
     * Shared header for scene requests: current user as sender, gateway MAC as receiver, the
     * server token and the scene management class. Only the name and the GET/SET type vary.
     */
    private SceneReqMsg createSceneMsg(final String msgName, final String msgType) {
        return MsgGenerator.getInstance().createMsg(new BaseMsgCreator<SceneReqMsg>() {
            @Override
            protected SceneReqMsg createDetailMsg() {
                SceneReqMsg msg = new SceneReqMsg();
                msg.setFrom(getCurrentUser());
                msg.setTo(getGatewayMac());
                msg.setToken(getServerToken());
                msg.setMsgClass(BwMsgClass.GWSceneMgmt.CLASS_NAME);
                msg.setMsgName(msgName);
                msg.setMsgType(msgType);
                return msg;
            }
        });
    }

    /**
     * 场景请求：{"scene":{...}} 或 {"scene_list":[{"scene_id":..}]}
     */
    static class SceneReqMsg extends BaseMsg {
        /**
         * Set only by editScene; null for query and delete.
         */
        @Expose
        @SerializedName("scene")
        JsonObject scene;
        /**
         * Set only by delScene; null for query and edit.
         */
        @Expose
        @SerializedName("scene_list")
        JsonArray sceneList;
    }
}

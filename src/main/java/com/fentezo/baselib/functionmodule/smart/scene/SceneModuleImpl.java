package com.fentezo.baselib.functionmodule.smart.scene;

import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.constants.BwMsgClass;
import com.fentezo.baselib.constants.BwMsgConstant;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneExeListener;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.SceneDao;
import com.fentezo.baselib.greendao.SceneInstructDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsg;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 场景：执行请求发给网关，查询读本地数据库
 */
public class SceneModuleImpl extends BaseModule implements ISceneModule {

    @Override
    public void exeScene(final int sceneId, final ISceneExeListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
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
                SceneExeMsg resp = GlobalGson.json2JavaBean(data, SceneExeMsg.class);
                // 回复未带结果时按全部执行处理
                int resultState = 0;
                if (resp.scene != null && resp.scene.resultState != null) {
                    resultState = resp.scene.resultState;
                }
                if (listener != null) {
                    listener.onSceneExeRespSuccess(resultState);
                }
            }
        });
    }

    @Override
    public Scene querySceneInfo(int sceneId, boolean withInstructs) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }
        Scene scene = daoSession.getSceneDao().queryBuilder()
                .where(SceneDao.Properties.SceneId.eq(sceneId))
                .unique();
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

    static class ExeScene {
        @Expose
        @SerializedName("scene_id")
        int sceneId;
        @Expose
        @SerializedName("result_state")
        Integer resultState;
    }
}

/*
 * MVP contract for the scene command screen. The view asks Ptr to load a scene by id or save an
 * edited one. It hears back with the scene, a request-sent signal, and success.
 */
package com.dorvivo.modulesmart.scene.contract;

import com.fentezo.baselib.beans.Scene;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

/**
 * 场景指令：查看和修改一个场景的指令
 */
public interface SceneCmdContract {

    interface View extends IView {
        /**
         * 场景（含指令，设备指令已带上设备）
         */
        void onSceneInfo(Scene scene);

        /**
         * 已发出保存请求
         */
        void onSceneCommitReq();

        /**
         * Called once the gateway confirms the save.
         */
        void onSceneCommitSuccess();
    }

    interface Ptr extends IPresenter {
        void querySceneInfo(int sceneId);

        void editScene(Scene scene);
    }
}

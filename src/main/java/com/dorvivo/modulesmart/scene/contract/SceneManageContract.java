/*
 * MVP contract for the scene list. Ptr fetches all scenes or deletes one by id. The view is told
 * when a delete request goes out and which ids were removed.
 */
package com.dorvivo.modulesmart.scene.contract;

import com.fentezo.baselib.beans.Scene;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * 场景管理：列表和删除
 */
public interface SceneManageContract {

    interface View extends IView {
        /**
         * @param scenes 全部场景（含指令）
         */
        void onGetAllScene(List<Scene> scenes);

        /**
         * 已发出删除请求
         */
        void onSceneDelReq();

        void onSceneDel(List<Integer> sceneIds);
    }

    interface Ptr extends IPresenter {
        void getAllScene();

        void deleteScene(int sceneId);
    }
}

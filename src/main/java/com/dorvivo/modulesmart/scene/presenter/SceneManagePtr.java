/*
 * Presenter for the scene list. Both operations go through BwSDK's scene module, and every
 * callback is relayed to the view through notifyUi. deleteScene signals the view before sending
 * the request.
 */
package com.dorvivo.modulesmart.scene.presenter;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneDelListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneQueryListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.modulesmart.scene.contract.SceneManageContract;

import java.util.List;

/**
 * 场景管理：向网关查询全部场景，删除发给网关
 */
public class SceneManagePtr extends BasePresenter<SceneManageContract.View> implements SceneManageContract.Ptr {

    public SceneManagePtr(SceneManageContract.View view) {
        super(view);
    }

    @Override
    public void getAllScene() {
        BwSDK.getSceneModule().getAllScene(new ISceneQueryListener() {
            @Override
            public void onSceneList(List<Scene> scenes) {
                notifyUi(() -> getView().onGetAllScene(scenes));
            }

            @Override
            public void onFailed(String errMsg) {
                // A list failure only shows a toast, while a delete failure goes through
                // onErrorMsg.
                notifyUi(() -> getView().showToast(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void deleteScene(int sceneId) {
        getView().onSceneDelReq();
        BwSDK.getSceneModule().delScene(sceneId, new ISceneDelListener() {
            @Override
            public void onSceneDel(List<Integer> sceneIds) {
                // Passes on the id list from the callback unchanged, rather than the single id
                // that was requested.
                notifyUi(() -> getView().onSceneDel(sceneIds));
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }
}

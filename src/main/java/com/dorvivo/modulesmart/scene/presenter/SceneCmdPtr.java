/*
 * Presenter for the scene command screen. querySceneInfo reads the scene synchronously through
 * BwSDK and attaches devices to device instructs before handing it to the view. editScene tells
 * the view the request is out, then relays the success, failure or timeout callback through
 * notifyUi.
 */
package com.dorvivo.modulesmart.scene.presenter;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneEditListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.modulesmart.scene.contract.SceneCmdContract;

import java.util.List;

/**
 * 场景指令：从本地数据库读出场景，修改后整体提交给网关
 */
public class SceneCmdPtr extends BasePresenter<SceneCmdContract.View> implements SceneCmdContract.Ptr {

    public SceneCmdPtr(SceneCmdContract.View view) {
        super(view);
    }

    @Override
    public void querySceneInfo(int sceneId) {
        Scene scene = BwSDK.getSceneModule().querySceneInfo(sceneId, true);
        // A missing scene reports an error and never calls onSceneInfo, so the view's scene stays
        // unset.
        if (scene == null) {
            getView().onErrorMsg("场景不存在");
            return;
        }
        // 设备指令带上设备（设备已删除时为 null），防区指令不需要
        List<SceneInstruct> instructs = scene.getSceneInstructList();
        if (instructs != null) {
            for (SceneInstruct instruct : instructs) {
                if (instruct.getDeviceType() == 0) {
                    instruct.setDevice(BwSDK.getDeviceModule().queryDevice(instruct.getDeviceId()));
                }
            }
        }
        getView().onSceneInfo(scene);
    }

    @Override
    public void editScene(Scene scene) {
        // Notified before the request is sent, so the view can show progress before any callback
        // arrives.
        getView().onSceneCommitReq();
        BwSDK.getSceneModule().editScene(scene, new ISceneEditListener() {
            @Override
            public void onSceneEdit(Scene scene) {
                notifyUi(() -> getView().onSceneCommitSuccess());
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

package com.fentezo.baselib.functionmodule.smart.scene;

import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneExeListener;

/**
 * 场景模块
 */
public interface ISceneModule {
    /**
     * 请求网关执行场景
     *
     * @param listener 可为 null
     */
    void exeScene(int sceneId, ISceneExeListener listener);

    /**
     * 从本地数据库查询场景
     *
     * @param withInstructs 是否同时读出场景指令
     * @return 未登录网关或没有该场景时为 null
     */
    Scene querySceneInfo(int sceneId, boolean withInstructs);
}

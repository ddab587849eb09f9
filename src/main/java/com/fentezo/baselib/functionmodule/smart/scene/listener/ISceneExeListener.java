package com.fentezo.baselib.functionmodule.smart.scene.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 场景执行结果
 */
public interface ISceneExeListener extends IRespListener {
    /**
     * @param resultState 网关回复的执行结果，0 为全部执行
     */
    void onSceneExeRespSuccess(int resultState);
}

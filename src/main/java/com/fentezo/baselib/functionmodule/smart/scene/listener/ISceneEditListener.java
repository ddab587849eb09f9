package com.fentezo.baselib.functionmodule.smart.scene.listener;

import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.message.IRespListener;

/**
 * 场景编辑结果
 */
public interface ISceneEditListener extends IRespListener {
    /**
     * @param scene 提交的场景
     */
    void onSceneEdit(Scene scene);
}

package com.fentezo.baselib.functionmodule.smart.scene.listener;

import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

/**
 * 场景列表查询结果
 */
public interface ISceneQueryListener extends IRespListener {
    /**
     * @param scenes 网关上的全部场景（含指令），按场景编号排序
     */
    void onSceneList(List<Scene> scenes);
}

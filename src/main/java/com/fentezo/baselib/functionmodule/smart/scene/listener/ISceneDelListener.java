package com.fentezo.baselib.functionmodule.smart.scene.listener;

import com.fentezo.baselib.message.IRespListener;

import java.util.List;

/**
 * 场景删除结果
 */
public interface ISceneDelListener extends IRespListener {
    /**
     * @param sceneIds 已删除的场景编号
     */
    void onSceneDel(List<Integer> sceneIds);
}

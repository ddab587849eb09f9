package com.fentezo.baselib.functionmodule.smart.scene;

import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneDelListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneEditListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneExeListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneQueryListener;

import java.util.List;

import java.util.List;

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

    /**
     * 本地数据库中的全部场景（不含指令），有排序记录的按排序在前，其余按场景 id；未登录网关时为空列表
     */
    List<Scene> queryAllSceneFromDb();

    /**
     * 向网关查询全部场景，替换本地数据库中的场景
     */
    void getAllScene(ISceneQueryListener listener);

    /**
     * 编辑场景，整体提交名称、图标、延时和指令
     */
    void editScene(Scene scene, ISceneEditListener listener);

    /**
     * 删除场景
     */
    void delScene(int sceneId, ISceneDelListener listener);
}

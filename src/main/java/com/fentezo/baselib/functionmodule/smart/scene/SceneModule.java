/*
 * Eagerly created singleton that exposes the scene operations. Each method passes its arguments
 * straight to one SceneModuleImpl created along with it and returns that result unchanged. Callers
 * reach it only through getInstance, and it keeps no state besides the delegate.
 */
package com.fentezo.baselib.functionmodule.smart.scene;

import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneDelListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneEditListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneExeListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneQueryListener;

import java.util.List;

/**
 * 场景模块门面，转发给 SceneModuleImpl
 */
public class SceneModule implements ISceneModule {
    /**
     * Created during class initialization, so getInstance needs no locking and always returns this
     * object.
     */
    private static final SceneModule SCENE_MODULE = new SceneModule();
    /**
     * The single delegate, typed by the interface and never reassigned in this class.
     */
    private ISceneModule sceneModule = new SceneModuleImpl();

    private SceneModule() {
    }

    public static SceneModule getInstance() {
        return SCENE_MODULE;
    }

    @Override
    public void exeScene(int sceneId, ISceneExeListener listener) {
        sceneModule.exeScene(sceneId, listener);
    }

    @Override
    public Scene querySceneInfo(int sceneId, boolean withInstructs) {
        return sceneModule.querySceneInfo(sceneId, withInstructs);
    }

    @Override
    public List<Scene> queryAllSceneFromDb() {
        return sceneModule.queryAllSceneFromDb();
    }

    @Override
    public void getAllScene(ISceneQueryListener listener) {
        sceneModule.getAllScene(listener);
    }

    @Override
    public void editScene(Scene scene, ISceneEditListener listener) {
        sceneModule.editScene(scene, listener);
    }

    @Override
    public void delScene(int sceneId, ISceneDelListener listener) {
        sceneModule.delScene(sceneId, listener);
    }
}

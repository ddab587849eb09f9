/*
 * Maps the reply's "scene" object straight onto the Scene bean; getScene returns null if that key
 * is missing.
 */
package com.fentezo.baselib.functionmodule.smart.scene.message.resp;

import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 场景添加的响应及上报，带网关分配的场景编号和指令
 */
public class SceneAddRespMsg extends BaseMsg {
    @Expose
    @SerializedName("scene")
    private Scene scene;

    public Scene getScene() {
        return scene;
    }
}

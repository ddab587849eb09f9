/*
 * Gson-mapped body of a scene deletion reply or report. Deleted scenes arrive as a list of
 * objects, each holding one scene number under scene_id, not as bare numbers.
 */
package com.fentezo.baselib.functionmodule.smart.scene.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 场景删除的响应及上报
 */
public class SceneDelMsg extends BaseMsg {
    /**
     * Null when the message has no scene_list key, so check it before iterating.
     */
    @Expose
    @SerializedName("scene_list")
    private List<SceneDelInfo> delInfoList;

    public List<SceneDelInfo> getDelInfoList() {
        return delInfoList;
    }

    public static class SceneDelInfo {
        @Expose
        @SerializedName("scene_id")
        private int sceneId;

        public int getSceneId() {
            return sceneId;
        }
    }
}

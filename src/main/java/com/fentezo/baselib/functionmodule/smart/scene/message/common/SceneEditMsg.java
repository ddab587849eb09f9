/*
 * Gson-mapped body of a scene edit reply or report that carries only the changed fields. A reader
 * tells an absent field by its default value, since there is no separate flag per field.
 */
package com.fentezo.baselib.functionmodule.smart.scene.message.common;

import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 场景编辑的响应及上报，只带改动的字段
 */
public class SceneEditMsg extends BaseMsg {
    /**
     * Null when the message carries no scene object.
     */
    @Expose
    @SerializedName("scene")
    private SceneEditInfo sceneEditInfo;

    public SceneEditInfo getSceneEditInfo() {
        return sceneEditInfo;
    }

    /**
     * 未带的字段：名称为空，roomId 为 -1，delay、pictureId 为 0，指令列表为 null
     */
    public static class SceneEditInfo {
        @Expose
        @SerializedName("scene_id")
        private int sceneId;
        @Expose
        @SerializedName("scene_name")
        private String sceneName;
        /**
         * Starts at -1 so a room that was not sent differs from room 0, which a plain int default
         * would give.
         */
        @Expose
        @SerializedName("room_id")
        private int roomId = -1;
        @Expose
        @SerializedName("delay")
        private int delay;
        @Expose
        @SerializedName("picture_id")
        private int pictureId;
        /**
         * Gson leaves this null when instructs is absent, while a sent empty array becomes an
         * empty list, so null and empty mean different things.
         */
        @Expose
        @SerializedName("instructs")
        private List<SceneInstruct> instructs;

        public int getSceneId() {
            return sceneId;
        }

        public String getSceneName() {
            return sceneName;
        }

        public int getRoomId() {
            return roomId;
        }

        public int getDelay() {
            return delay;
        }

        public int getPictureId() {
            return pictureId;
        }

        public List<SceneInstruct> getInstructs() {
            return instructs;
        }
    }
}

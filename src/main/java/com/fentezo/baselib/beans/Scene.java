/*
 * Scene record that is read from JSON, passed between Android components as a Parcelable, and
 * offered to the smart-instruction code through the SmartSupportDevice overrides. Those overrides
 * report type 1, the scene name as the display name and sceneId as the id. The parcel holds
 * whatever the superclass writes, followed by seven fields in a fixed order. The parcel
 * constructor must read them back in exactly that order.
 */
package com.fentezo.baselib.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentezo.baselib.smart.SmartSupportDevice;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 场景，数据库表 SCENE（主键为场景编号）。场景指令另存于 SCENE_INSTRUCT
 */
public class Scene extends SmartSupportDevice implements Parcelable {

    public static final Creator<Scene> CREATOR = new Creator<Scene>() {
        @Override
        public Scene createFromParcel(Parcel in) {
            return new Scene(in);
        }

        @Override
        public Scene[] newArray(int size) {
            return new Scene[size];
        }
    };

    @Expose
    @SerializedName("scene_id")
    private int sceneId;

    @Expose
    @SerializedName("scene_name")
    private String sceneName;

    /**
     * 场景图标编号
     */
    @Expose
    @SerializedName("picture_id")
    private int pictureId;

    /**
     * 所在房间，-1 表示不在任何房间
     */
    @Expose
    @SerializedName("room_id")
    private int roomId = -1;

    @Expose
    @SerializedName("delay")
    private int delay;

    /**
     * 情景面板的设备编号，-1 表示不属于情景面板
     */
    @Expose
    @SerializedName("scene_device_id")
    private int sceneDeviceId = -1;

    @Expose
    @SerializedName("smart_panel_id")
    private int smartPanelId;

    /**
     * This list is not part of the parcel, so a Scene rebuilt from a Parcel has a null instruction
     * list until one is set.
     */
    @Expose
    @SerializedName("instructs")
    private List<SceneInstruct> sceneInstructList;

    /**
     * Gson can build instances through this no-arg constructor. roomId and sceneDeviceId then keep
     * their -1 defaults when the JSON omits room_id or scene_device_id.
     */
    public Scene() {
    }

    protected Scene(Parcel in) {
        // super(in) must run first because writeToParcel writes the superclass fields before this
        // class's own. The reads below then follow the write order field by field.
        super(in);
        sceneId = in.readInt();
        sceneName = in.readString();
        pictureId = in.readInt();
        // roomId and sceneDeviceId travel as plain ints, so their -1 "none" value survives the
        // round trip unchanged.
        roomId = in.readInt();
        delay = in.readInt();
        sceneDeviceId = in.readInt();
        smartPanelId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 指令列表不随 Parcel 传递
        super.writeToParcel(dest, flags);
        dest.writeInt(sceneId);
        dest.writeString(sceneName);
        dest.writeInt(pictureId);
        dest.writeInt(roomId);
        dest.writeInt(delay);
        dest.writeInt(sceneDeviceId);
        dest.writeInt(smartPanelId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 智能指令中的类型：0 设备，1 场景
     */
    @Override
    public int getDeviceType() {
        return 1;
    }

    @Override
    public String getDisplayName() {
        return sceneName;
    }

    @Override
    public int getIdInSmartSupport() {
        // Returns sceneId. The number alone does not say it is a scene; getDeviceType supplies
        // that distinction.
        return sceneId;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public int getPictureId() {
        return pictureId;
    }

    public void setPictureId(int pictureId) {
        this.pictureId = pictureId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getSceneDeviceId() {
        return sceneDeviceId;
    }

    public void setSceneDeviceId(int sceneDeviceId) {
        this.sceneDeviceId = sceneDeviceId;
    }

    public int getSmartPanelId() {
        return smartPanelId;
    }

    public void setSmartPanelId(int smartPanelId) {
        this.smartPanelId = smartPanelId;
    }

    public List<SceneInstruct> getSceneInstructList() {
        return sceneInstructList;
    }

    public void setSceneInstructList(List<SceneInstruct> sceneInstructList) {
        this.sceneInstructList = sceneInstructList;
    }
}

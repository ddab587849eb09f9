/*
 * Plain holder for one row of the home scene list: either a single scene, or two scenes of the
 * same scene panel paired together. Nothing here enforces the pairing. Callers set multi, both
 * scenes and the reported on/off scene ids, and read them back to choose which scene runs next.
 */
package com.fentezo.baselib.beans;

/**
 * 首页场景列表的一行：普通场景只有 sceneOne；同一情景面板（sceneDeviceId 相同）的两个场景
 * 合为一行（multi），由面板状态决定下一次执行哪个
 */
public class MultiScene {
    /**
     * 场景所属的情景面板设备编号，-1 表示普通场景
     */
    private int deviceId;
    /**
     * Set by whoever builds the row. Nothing in this class keeps it in step with whether sceneTwo
     * is set.
     */
    private boolean multi;
    private Scene sceneOne;
    private Scene sceneTwo;
    /**
     * 面板状态上报中的场景编号：开启时所执行的场景 / 关闭时所执行的场景，0 表示未知
     */
    private int onSceneId;
    private int offSceneId;

    public MultiScene() {
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isMulti() {
        return multi;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    public Scene getSceneOne() {
        return sceneOne;
    }

    public void setSceneOne(Scene sceneOne) {
        this.sceneOne = sceneOne;
    }

    public Scene getSceneTwo() {
        return sceneTwo;
    }

    public void setSceneTwo(Scene sceneTwo) {
        this.sceneTwo = sceneTwo;
    }

    public int getOnSceneId() {
        return onSceneId;
    }

    public void setOnSceneId(int onSceneId) {
        this.onSceneId = onSceneId;
    }

    public int getOffSceneId() {
        return offSceneId;
    }

    public void setOffSceneId(int offSceneId) {
        this.offSceneId = offSceneId;
    }
}

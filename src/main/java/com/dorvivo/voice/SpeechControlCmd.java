/*
 * Mutable holder for one parsed voice command, filled through setters and read through getters,
 * with no checks between fields.
 */
package com.dorvivo.voice;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Scene;

/**
 * 语义解析得到的一条控制指令：操作、目标值，以及要控制的设备或要执行的场景
 */
public class SpeechControlCmd {
    /**
     * Device and scene are independent fields; nothing here stops both, or neither, from being
     * set.
     */
    private Device device;
    private Scene scene;
    /**
     * 操作名，如 trunOn、setPercentage、trunOnScene
     */
    private String operate;
    /**
     * 目标值：百分比、温度、风速为 Integer，模式为 String
     */
    private Object targetVal;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Scene getScene() {
        return scene;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    /**
     * Returned as Object, so callers must check its type before casting.
     */
    public Object getTargetVal() {
        return targetVal;
    }

    public void setTargetVal(Object targetVal) {
        this.targetVal = targetVal;
    }
}

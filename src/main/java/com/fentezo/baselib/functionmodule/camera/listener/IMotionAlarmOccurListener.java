package com.fentezo.baselib.functionmodule.camera.listener;

/**
 * 摄像机移动侦测报警回调
 */
public interface IMotionAlarmOccurListener {
    /**
     * 移动侦测报警，cameraName为摄像机名称（无名称时为序列号）
     */
    void onMotionAlarmOccur(String cameraName);
}

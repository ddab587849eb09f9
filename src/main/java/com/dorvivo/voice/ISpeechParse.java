package com.dorvivo.voice;

/**
 * 语义理解接口
 */
public interface ISpeechParse {

    /**
     * 语义解析失败
     *
     * @param error 失败原因
     */
    void onFailed(String error);

    /**
     * 语义解析成功
     *
     * @param resultJson 结果JSON字符串
     */
    void onParseSuccess(String resultJson);

    /**
     * @param operate     操作
     * @param targetValue 目标值
     */
    void onControl(String operate, String targetValue);

    /**
     * 控制设备成功
     *
     * @param deviceId   设备ID
     * @param deviceName 设备名称
     * @param actionDesc 操作结果描述（如“已打开”）
     */
    void onControlDeviceSuccess(int deviceId, String deviceName, String actionDesc);

    /**
     * 控制情景成功
     *
     * @param sceneId   情景ID
     * @param sceneName 情景名称
     * @param suffix    附加描述
     */
    void onControlSceneSuccess(int sceneId, String sceneName, String suffix);

    /**
     * 控制成功
     *
     * @param message 提示信息
     */
    void onControlSuccess(String message);

}

package com.fentezo.iflyasr;

/**
 * 语音识别结果回调，在主线程回调
 */
public interface ISpeechResultListener {
    /**
     * 一次说话识别出的完整文字
     */
    void onSpeechResult(String resp);

    /**
     * 识别出错或没有听到说话
     */
    void onSpeechError(String msg);
}

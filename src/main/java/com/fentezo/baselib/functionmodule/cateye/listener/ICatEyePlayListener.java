package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * 视频通话开始播放回调
 */
public interface ICatEyePlayListener {
    /**
     * 开始播放
     */
    void onPlaying();
}

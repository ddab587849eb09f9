/*
 * Keeps one process-wide listener for an authorization code: callers set it before starting
 * authorization and clear it with release afterwards, and both methods lock the single instance.
 */
package com.dorvivo.wxapi;

/**
 * 微信授权结果的监听：发起授权前设置，授权完成后释放
 */
public class WxCodeObservable {
    private static final WxCodeObservable INSTANCE = new WxCodeObservable();
    private CodeListener codeListener;

    private WxCodeObservable() {
    }

    public static WxCodeObservable getInstance() {
        return INSTANCE;
    }

    public synchronized void setCodeListener(CodeListener codeListener) {
        this.codeListener = codeListener;
    }

    /**
     * 授权完成后释放监听
     */
    public synchronized void release() {
        codeListener = null;
    }

    /**
     * Receives the authorization code as a string.
     */
    public interface CodeListener {
        void onGetCode(String code);
    }
}

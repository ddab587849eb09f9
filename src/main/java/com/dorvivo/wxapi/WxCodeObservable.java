package com.dorvivo.wxapi;

/**
 * 微信授权结果：发起授权前设置监听，微信回调拿到授权 code 后通知监听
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
     * 微信回调拿到授权 code 时调用
     */
    public void notifyCode(String code) {
        CodeListener listener;
        synchronized (this) {
            listener = codeListener;
        }
        if (listener != null) {
            listener.onGetCode(code);
        }
    }

    /**
     * 授权完成后释放监听
     */
    public synchronized void release() {
        codeListener = null;
    }

    public interface CodeListener {
        void onGetCode(String code);
    }
}

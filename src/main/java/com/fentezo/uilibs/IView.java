package com.fentezo.uilibs;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * MVP 视图层接口：进度、提示和请求结果的公共回调。
 * 各界面的 XxxContract.View 继承它，由 BaseMvpActivity / BaseMvpFragment 实现。
 */
public interface IView {

    /**
     * 显示进度弹窗
     */
    void loadProgress(String msg);

    /**
     * 关闭进度弹窗，关闭后回调 dismissListener（可为 null）
     */
    void dismissProgress(DialogInterface.OnDismissListener dismissListener);

    void showToast(String msg);

    /**
     * 视图所在的 Activity
     */
    <T extends Activity> T getSelfActivity();

    /**
     * 请求超时
     */
    void onRequestTimeout();

    /**
     * 未连接服务器
     */
    void onNoConnection();

    /**
     * 请求失败，msg 为失败原因
     */
    void onErrorMsg(String msg);
}

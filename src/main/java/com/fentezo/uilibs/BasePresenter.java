/*
 * Base presenter holding one view of type V. Work arriving on other threads is posted to the main
 * thread through notifyUi. detachView clears the view so that queued work is dropped.
 */
package com.fentezo.uilibs;

import android.os.Handler;
import android.os.Looper;

/**
 * 逻辑层基类：持有视图，SDK 回调通过 notifyUi 切回主线程再调用视图。
 */
public abstract class BasePresenter<V extends IView> implements IPresenter {
    /**
     * One static handler on the main looper is shared by every presenter.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    /**
     * 在主线程执行 runnable；视图已解绑时丢弃，避免界面销毁后再被回调
     */
    protected void notifyUi(Runnable runnable) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // The view is checked when the posted task runs, not when it is posted, so
                // detaching in between drops the task.
                if (view != null) {
                    runnable.run();
                }
            }
        });
    }

    @Override
    public void detachView() {
        view = null;
    }
}

/*
 * Presenter for adding and editing a timer through the SDK timer module, and for loading a timer
 * to edit. addTimer and editTimer first tell the view a request is out, then map the module's
 * success, failure and timeout callbacks onto view calls through notifyUi. queryTimerInfo tries
 * the local copy first and falls back to a gateway fetch. fillInstructs attaches devices and scene
 * names to each command before the view sees the timer.
 */
package com.dorvivo.modulesmart.timer.presenter;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.beans.TimerInstruct;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerAddListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerEditListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerQueryListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.modulesmart.timer.contract.TimerAddEditContract;

import java.util.List;

/**
 * 定时添加/编辑：提交给网关，编辑时从本地数据库读出定时
 */
public class TimerAddEditPtr extends BasePresenter<TimerAddEditContract.View> implements TimerAddEditContract.Ptr {

    public TimerAddEditPtr(TimerAddEditContract.View view) {
        super(view);
    }

    @Override
    public void addTimer(Timer timer) {
        // The view hears of the request synchronously, before any callback can arrive through
        // notifyUi.
        getView().onTimerCommitReq();
        BwSDK.getTimerModule().addTimer(timer, new ITimerAddListener() {
            @Override
            public void onTimerAdd(Timer timer) {
                // The timer returned by the module is not passed on; the view only learns that the
                // save succeeded.
                notifyUi(() -> getView().onTimerCommitSuccess());
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void editTimer(Timer timer) {
        getView().onTimerCommitReq();
        BwSDK.getTimerModule().editTimer(timer, new ITimerEditListener() {
            @Override
            public void onTimerEdit(Timer timer) {
                notifyUi(() -> getView().onTimerCommitSuccess());
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    /**
     * 先查本地数据库；没有时向网关重新查询一次
     */
    @Override
    public void queryTimerInfo(final int timerId) {
        Timer timer = BwSDK.getTimerModule().queryTimerInfo(timerId, true);
        if (timer != null) {
            fillInstructs(timer);
            // When the timer is found locally, the view is called straight away on the caller's
            // path, without notifyUi.
            getView().onTimerInfo(timer);
            return;
        }
        // Only the arrival of the gateway list matters here: the timer is then read again by id,
        // and "定时不存在" is reported if it is still missing.
        BwSDK.getTimerModule().getAllTimer(new ITimerQueryListener() {
            @Override
            public void onTimerList(List<Timer> timers) {
                notifyUi(() -> {
                    Timer found = BwSDK.getTimerModule().queryTimerInfo(timerId, true);
                    if (found == null) {
                        getView().onErrorMsg("定时不存在");
                        return;
                    }
                    fillInstructs(found);
                    getView().onTimerInfo(found);
                });
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    /**
     * 设备指令带上设备（设备已删除时为 null）；场景已删除时场景名称置空
     */
    static void fillInstructs(Timer timer) {
        // A timer without a command list is left unchanged.
        List<TimerInstruct> instructs = timer.getTimerInstructList();
        if (instructs == null) {
            return;
        }
        for (TimerInstruct instruct : instructs) {
            // deviceType 0 marks a device command; every other value is treated as a scene command
            // and looked up by exeSceneId.
            if (instruct.getDeviceType() == 0) {
                // The commands are changed in place, so the same Timer object handed to the view
                // carries the devices and scene names.
                instruct.setDevice(BwSDK.getDeviceModule().queryDevice(instruct.getDeviceId()));
            } else {
                Scene scene = BwSDK.getSceneModule().querySceneInfo(instruct.getExeSceneId(), false);
                instruct.setSceneName(scene == null ? null : scene.getSceneName());
            }
        }
    }
}

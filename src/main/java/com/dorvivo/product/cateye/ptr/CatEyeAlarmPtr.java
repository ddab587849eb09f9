/*
 * Forwards alarm message list and delete requests to CatEyeModule and relays the results to the
 * view. Each call first tells the view that a request has started, then answers through notifyUi
 * once the module listener fires.
 */
package com.dorvivo.product.cateye.ptr;

import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.AlarmsBean;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmDelListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmListListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.product.cateye.contract.CatEyeAlarmContract;

import java.util.List;

/**
 * 猫眼报警消息：按猫眼账号（bid）查询列表和删除
 */
public class CatEyeAlarmPtr extends BasePresenter<CatEyeAlarmContract.View> implements CatEyeAlarmContract.Ptr {
    public CatEyeAlarmPtr(CatEyeAlarmContract.View view) {
        super(view);
    }

    /**
     * 模块的参数顺序是开始时间在前；都为 0 时取最新的一页。消息总数不交给界面
     */
    @Override
    public void getAlarmList(String deviceId, long endTime, long startTime, int indexPage) {
        // The start of the request is reported before the module call.
        notifyUi(() -> getView().onAlarmListReq());
        // For example, getAlarmList(id, 200, 100, 0) asks the module for start 100 and end 200.
        CatEyeModule.getInstance().getAlarmList(deviceId, startTime, endTime, indexPage, new ICatEyeAlarmListListener() {
            @Override
            public void onAlarmList(int maxMsg, List<AlarmsBean> alarmsBeans) {
                notifyUi(() -> getView().onAlarmList(alarmsBeans));
            }
        });
    }

    /**
     * 所有 id 一次删除，整批只有一个结果
     */
    @Override
    public void deleteAlarmMsg(String deviceId, String[] ids) {
        notifyUi(() -> getView().onDelReq());
        CatEyeModule.getInstance().delAlarmMsg(deviceId, ids, new ICatEyeAlarmDelListener() {
            @Override
            public void onDelete(boolean success) {
                // Failure goes through the generic onErrorMsg with fixed text, while success has
                // its own callback.
                notifyUi(() -> {
                    if (success) {
                        getView().onDelSuccess();
                    } else {
                        getView().onErrorMsg("删除失败");
                    }
                });
            }
        });
    }
}

package com.fentezo.baselib.functionmodule.cateye.listener;

import com.fentezo.baselib.functionmodule.cateye.bean.AlarmsBean;

import java.util.List;

/**
 * 报警消息列表回调
 */
public interface ICatEyeAlarmListListener {
    /**
     * maxMsg为消息总数，alarmsBeans为本页消息
     */
    void onAlarmList(int maxMsg, List<AlarmsBean> alarmsBeans);
}

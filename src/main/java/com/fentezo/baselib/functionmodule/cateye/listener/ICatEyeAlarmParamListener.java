package com.fentezo.baselib.functionmodule.cateye.listener;

import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeAlarmParam;

/**
 * 报警参数查询回调
 */
public interface ICatEyeAlarmParamListener {
    /**
     * 报警参数
     */
    void onAlarmInfo(CatEyeAlarmParam alarmParam);
}

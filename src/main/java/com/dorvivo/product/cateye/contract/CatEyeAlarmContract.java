/*
 * Connects an alarm-message view to a presenter that fetches alarm records page by page and
 * deletes them by id. Each View request hook is paired with a result callback.
 */
package com.dorvivo.product.cateye.contract;

import com.fentezo.baselib.functionmodule.cateye.bean.AlarmsBean;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * Description：功能描述：《报警信息相关回调的接口》
 */
public interface CatEyeAlarmContract {

    interface Ptr extends IPresenter {
        /**
         * endTime comes before startTime in the parameter list, so callers must pass them in that
         * order. indexPage selects which page of records is fetched.
         */
        void getAlarmList(String deviceId, long endTime, long startTime, int indexPage);
        void deleteAlarmMsg(String deviceId, String[] ids);
    }

    interface View extends IView {
        /*点击刷新按钮*/
        void onAlarmListReq();
        /*列表*/
        void onAlarmList(List<AlarmsBean> alarmsBeanList);
        /*删除按钮点击*/
        void onDelReq();
        /*删除成功*/
        void onDelSuccess();
    }
}

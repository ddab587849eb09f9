/*
 * Links a doorbell ring-record view to a presenter that fetches records page by page and deletes
 * them by id, with request hooks and result callbacks on the View.
 */
package com.dorvivo.product.cateye.contract;

import com.fentezo.baselib.functionmodule.cateye.bean.RingsBean;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * Description：功能描述：《门铃记录相关回调的接口》
 */
public interface CatEyeRecordContract {

    interface Ptr extends IPresenter {
        /**
         * endTime precedes startTime in the parameter list, so callers must pass the end of the
         * range first. indexPage selects the page to fetch.
         */
        void getRecordList(String deviceId, long endTime, long startTime, int indexPage);
        void deleteRingRecordMsg(String deviceId, String[] ids);
    }

    interface View extends IView {
        /*点击刷新按钮*/
        void onRecordListReq();
        /*列表*/
        void onRecordList(List<RingsBean> ringsBeanList);
        /*删除按钮点击*/
        void onDelReq();
        /*删除成功*/
        void onDelSuccess();
    }
}

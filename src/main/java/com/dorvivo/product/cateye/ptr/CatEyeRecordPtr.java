/*
 * Presenter for a cat-eye's ring records: it fetches records page by page and deletes them by id
 * through CatEyeModule. Each request first signals the view with onRecordListReq or onDelReq, then
 * delivers the module's reply to the view through notifyUi.
 */
package com.dorvivo.product.cateye.ptr;

import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.RingsBean;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeRecordDelListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeRecordListListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.product.cateye.contract.CatEyeRecordContract;

import java.util.List;

public class CatEyeRecordPtr extends BasePresenter<CatEyeRecordContract.View> implements CatEyeRecordContract.Ptr {
    public CatEyeRecordPtr(CatEyeRecordContract.View view) {
        super(view);
    }

    /**
     * startTime, endTime and pageIndex go to the module as given. maxMsg from the reply is ignored,
     * and only the list reaches onRecordList.
     */
    @Override
    public void getRecordList(String deviceId, long startTime, long endTime, int pageIndex) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onRecordListReq();
            }
        });
        CatEyeModule.getInstance().getRecordList(deviceId, startTime, endTime, pageIndex, new ICatEyeRecordListListener() {
            @Override
            public void onRecordList(int maxMsg, final List<RingsBean> ringsBeans) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRecordList(ringsBeans);
                    }
                });
            }
        });
    }

    @Override
    public void deleteRingRecordMsg(String deviceId, String[] ids) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDelReq();
            }
        });
        // The ids array is passed through as given, and nothing is reloaded here after a deletion.
        // Success calls onDelSuccess, and failure sends a fixed message to onErrorMsg.
        CatEyeModule.getInstance().delRingRecordMsg(deviceId, ids, new ICatEyeRecordDelListener() {
            @Override
            public void onDelete(final boolean success) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        if(success){
                            getView().onDelSuccess();
                        }else{
                            getView().onErrorMsg("删除失败");
                        }
                    }
                });
            }
        });
    }
}

/*
 * Presenter for a group device's edit screen. Member ids are read synchronously from the local
 * bind table and returned straight to the caller. Batch edit and delete go through the SDK device
 * module and report back only through view callbacks posted with notifyUi. Each asynchronous call
 * announces its start first, so the view sees the start and then success, failure or timeout.
 */
package com.dorvivo.product.acgateway.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.IDBind;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceEditListener;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.IDBindDao;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.product.acgateway.contract.ACBatchEditContract;

import java.util.ArrayList;
import java.util.List;

/**
 * 空调组编辑：成员来自本地的绑定表（父为空调组），提交走批量设备编辑
 */
public class ACBatchEditPtr extends BasePresenter<ACBatchEditContract.View> implements ACBatchEditContract.Ptr {

    public ACBatchEditPtr(ACBatchEditContract.View view) {
        super(view);
    }

    @Override
    public List<Integer> queryMemberIds(int deviceId) {
        // The DAO session is picked by current user and gateway MAC, so only the logged-in
        // gateway's table is searched; a null gateway info throws here.
        List<IDBind> binds = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(),
                Config.getInstance().getGatewayInfo().getGatewayMac()).getIDBindDao().queryBuilder()
                .where(IDBindDao.Properties.ParentId.eq(deviceId))
                .list();
        // Each bind row whose parent is deviceId adds its child id in query order. For example,
        // rows (7,3) and (7,5) give [3, 5] for deviceId 7, and no rows give an empty list rather
        // than null.
        List<Integer> ids = new ArrayList<>();
        for (IDBind bind : binds) {
            ids.add(bind.getChildId());
        }
        return ids;
    }

    @Override
    public void editBatch(Device device, List<Integer> memberIds) {
        notifyUi(() -> getView().onDeviceEditReq());
        BwSDK.getDeviceModule().editBatch(device, memberIds, new IDeviceEditListener() {
            @Override
            public void onDeviceEdit(Device d) {
                // The Device returned by the SDK is not kept; the view is only told that the
                // commit finished.
                notifyUi(() -> getView().onDeviceCommit());
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void delDevice(int deviceId) {
        notifyUi(() -> getView().onDeviceDelReq());
        BwSDK.getDeviceModule().deleteDevice(deviceId, new IDeviceDelListener() {
            @Override
            public void onDeviceDel(int id) {
                notifyUi(() -> getView().onDeviceDel());
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }
}

/*
 * Drives the user list screen. It fetches all IDs of a lock, asks the gateway to sync the lock's
 * user list, and deletes a whole opening-method group. Each call forwards success, failure and
 * timeout to the view through notifyUi. Fetch and group delete notify the view before the request;
 * sync does not.
 */
package com.dorvivo.product.doorlock.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.device.listener.IDLDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IDLIdsQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.IDLSyncListener;
import com.fentezo.baselib.functionmodule.device.messagebean.DoorLockID;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.product.doorlock.contract.DoorLockQueryContract;

import java.util.List;

/**
 * 门锁用户列表的逻辑层
 */
public class DoorLockQueryPtr extends BasePresenter<DoorLockQueryContract.View> implements DoorLockQueryContract.Ptr {

    public DoorLockQueryPtr(DoorLockQueryContract.View view) {
        super(view);
    }

    @Override
    public void getDoorLockIds(int deviceId) {
        // The view is told a query is starting before the request goes out, so it can show its
        // loading state.
        notifyUi(() -> getView().onGetDoorLockIds());
        BwSDK.getDeviceModule().getDoorLockIds(deviceId, new IDLIdsQueryListener() {
            @Override
            public void onDoorLockIds(List<DoorLockID> doorLockIDs) {
                notifyUi(() -> getView().onDoorLockIds(doorLockIDs, true));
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
    public void syncDoorLockList(int deviceId) {
        // Sync only reports that it finished; the view is expected to fetch the list again itself.
        BwSDK.getDeviceModule().syncDoorLockIds(deviceId, new IDLSyncListener() {
            @Override
            public void onSync() {
                notifyUi(() -> getView().onSyncDoorLock());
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
     * DL_id 为 -1 时网关删除该开锁方式下的全部用户
     */
    @Override
    public void delDoorLockUser(int deviceId, final int type, final int position) {
        notifyUi(() -> getView().onDelReq(type));
        // The int type from the list screen is turned into a DLPwdType with
        // DoorLockID.getDlPwdType before the request.
        BwSDK.getDeviceModule().delDoorLockId(deviceId, DoorLockID.getDlPwdType(type), -1, new IDLDelListener() {
            @Override
            public void onDelId() {
                // type and position are handed back unchanged, so the view knows which group row
                // the delete was for.
                notifyUi(() -> getView().onDelSuccess(type, position));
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
}

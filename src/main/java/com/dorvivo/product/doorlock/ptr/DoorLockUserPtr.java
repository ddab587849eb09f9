/*
 * Sends single-user requests for the add and edit screens: fetch a lock's IDs, add a password
 * user, and delete one user by number. Add and delete first call onAddReq or onDelReq on the view,
 * then forward the reply. Each request sends failures to onErrorMsg and timeouts to
 * onRequestTimeout.
 */
package com.dorvivo.product.doorlock.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.device.listener.IDLAddIdListener;
import com.fentezo.baselib.functionmodule.device.listener.IDLDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IDLIdsQueryListener;
import com.fentezo.baselib.functionmodule.device.messagebean.DLPwdType;
import com.fentezo.baselib.functionmodule.device.messagebean.DLUserPermissionType;
import com.fentezo.baselib.functionmodule.device.messagebean.DoorLockID;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.product.doorlock.contract.DoorLockUserContract;

import java.util.List;

/**
 * 门锁用户添加、删除的逻辑层
 */
public class DoorLockUserPtr extends BasePresenter<DoorLockUserContract.View> implements DoorLockUserContract.Ptr {

    public DoorLockUserPtr(DoorLockUserContract.View view) {
        super(view);
    }

    @Override
    public void getDoorLockIds(int deviceId) {
        // Unlike the list presenter, this fetch gives the view no request callback; the add screen
        // just waits for onDoorLockIds.
        BwSDK.getDeviceModule().getDoorLockIds(deviceId, new IDLIdsQueryListener() {
            @Override
            public void onDoorLockIds(List<DoorLockID> doorLockIDs) {
                notifyUi(() -> getView().onDoorLockIds(doorLockIDs));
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
    public void addUser(int deviceId, DLUserPermissionType permissionType, String name, String pwd, long validTime, int index) {
        notifyUi(() -> getView().onAddReq());
        // permissionType and index are passed together, since the index is a 0-based slot inside
        // that permission's ID range.
        BwSDK.getDeviceModule().addDoorLockId(deviceId, permissionType, name, pwd, validTime, index, new IDLAddIdListener() {
            @Override
            public void onAddId(DoorLockID doorLockID) {
                // The DoorLockID made by the lock is passed to the view; the add screen ignores it
                // and just closes.
                notifyUi(() -> getView().onAddSuccess(doorLockID));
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
    public void delUser(int deviceId, DLPwdType pwdType, int dlId) {
        // Progress starts before the request, so the edit screen shows 删除中 while it waits.
        notifyUi(() -> getView().onDelReq());
        BwSDK.getDeviceModule().delDoorLockId(deviceId, pwdType, dlId, new IDLDelListener() {
            @Override
            public void onDelId() {
                notifyUi(() -> getView().onDelSuccess());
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

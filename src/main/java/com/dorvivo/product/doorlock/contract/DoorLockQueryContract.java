/*
 * Defines the door lock user list screen and its presenter. The presenter queries the list, starts
 * a sync, or deletes a whole unlock-method group. The view gets a callback before a query or
 * delete is sent and another with its outcome.
 */
package com.dorvivo.product.doorlock.contract;

import com.fentezo.baselib.functionmodule.device.messagebean.DoorLockID;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * 门锁用户列表：查询、同步、按开锁方式整组删除
 */
public interface DoorLockQueryContract {

    interface View extends IView {
        /**
         * 查询发出前
         */
        void onGetDoorLockIds();

        /**
         * @param isSuccess 列表已完整，可以刷新界面
         */
        void onDoorLockIds(List<DoorLockID> doorLockIDs, boolean isSuccess);

        /**
         * 网关已开始同步，同步出的用户由 DL_id_add 上报
         */
        void onSyncDoorLock();

        /**
         * Called before the delete request goes out, with the unlock method type being removed.
         */
        void onDelReq(int type);

        /**
         * position is the value the view passed to delDoorLockUser, so it can remove that group
         * without searching for it.
         */
        void onDelSuccess(int type, int position);
    }

    interface Ptr extends IPresenter {
        void getDoorLockIds(int deviceId);

        void syncDoorLockList(int deviceId);

        /**
         * 删除一种开锁方式下的全部用户
         *
         * @param type     开锁方式，DLPwdType 的值
         * @param position 该组在列表中的位置，原样回给 onDelSuccess
         */
        void delDoorLockUser(int deviceId, int type, int position);
    }
}

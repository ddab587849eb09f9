/*
 * Declares the two sides of one door-lock user screen. The presenter fetches a lock's existing
 * IDs, adds a password user or deletes one user. The view gets a request callback when an add or
 * delete starts and a success callback when it finishes.
 */
package com.dorvivo.product.doorlock.contract;

import com.fentezo.baselib.functionmodule.device.messagebean.DLPwdType;
import com.fentezo.baselib.functionmodule.device.messagebean.DLUserPermissionType;
import com.fentezo.baselib.functionmodule.device.messagebean.DoorLockID;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * 单个门锁用户：添加密码用户、删除用户（改名用 BaseReportActivity.doDoorLockEdit）
 */
public interface DoorLockUserContract {

    interface View extends IView {
        /**
         * 已有用户，添加时据此选编号
         */
        void onDoorLockIds(List<DoorLockID> doorLockIDs);

        void onAddReq();

        void onAddSuccess(DoorLockID doorLockID);

        void onDelReq();

        void onDelSuccess();
    }

    interface Ptr extends IPresenter {
        void getDoorLockIds(int deviceId);

        /**
         * @param validTime 有效截止时间（毫秒），0 为长期有效
         * @param index     在该权限编号区间内的序号，从 0 开始
         */
        void addUser(int deviceId, DLUserPermissionType permissionType, String name, String pwd, long validTime, int index);

        /**
         * dlId is the lock-side user number, and pwdType names the opening-method group it belongs
         * to; together with deviceId they pick out exactly one user.
         */
        void delUser(int deviceId, DLPwdType pwdType, int dlId);
    }
}

/*
 * Contract for the household member list. The presenter lists the users, removes a user from a
 * house by id, and adds a user to a house by phone number. Each action has loading, success and
 * failure callbacks, and the delete and add success callbacks pass a message string.
 */
package com.dorvivo.smart_community.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;
import com.dorvivo.smart_community.bean.ZN_User;

import java.util.ArrayList;

public interface ZN_MyFamilyListContract {

    interface Ptr extends IPresenter {
        void getUserList();

        void delUserFromHouse(String id, String houseId);

        void addUserToHouse(String phone, String houseId);

    }

    interface View extends IView {

        void onGetUserListLoading();

        void onGetUserListSuccess(ArrayList<ZN_User> result);

        void onGetUserListFailure(String errorMsg);

        void onDelUserFromHouseLoading();

        void onDelUserFromHouseSuccess(String msg);

        void onDelUserFromHouseFailure(String errorMsg);

        void onAddUserToHouseLoading();

        void onAddUserToHouseSuccess(String msg);

        void onAddUserToHouseFailure(String errorMsg);
    }
}

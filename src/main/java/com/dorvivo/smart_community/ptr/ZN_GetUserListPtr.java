/*
 * Handles a family member screen against the ZN API: fetching the user list, adding a user to a
 * house by mobile number, and removing one. Each method raises loading callbacks, returns without
 * a request if the view's activity is finishing, and otherwise runs the call on the io scheduler
 * and observes it on the main thread. A response counts as successful only when its code is 0.
 * Other codes and transport failures both reach the same failure callback with the message text.
 */
package com.dorvivo.smart_community.ptr;

import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.smart_community.bean.ZN_User;
import com.dorvivo.smart_community.contract.ZN_MyFamilyListContract;
import com.dorvivo.smart_community.okhttp.base.Api;
import com.dorvivo.smart_community.okhttp.base.BaseResult;
import com.dorvivo.smart_community.okhttp.observers.NormalObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ZN_GetUserListPtr extends BasePresenter<ZN_MyFamilyListContract.View> implements ZN_MyFamilyListContract.Ptr {
    public ZN_GetUserListPtr(ZN_MyFamilyListContract.View view) {
        super(view);
    }


    @Override
    public void getUserList() {
        notifyUi(() -> getView().onGetUserListLoading());
        notifyUi(() -> getView().onGetUserListLoading());
        // The finishing check comes after the loading callbacks, so a finishing activity still
        // receives them even though no request follows. The activity is also handed to
        // NormalObserver.
        if (getView().getSelfActivity().isFinishing())
            return;
        Api.getApiServicePublic()
                .getUserList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NormalObserver<BaseResult<ArrayList<ZN_User>>, ArrayList<ZN_User>>(getView().getSelfActivity()) {
                    @Override
                    public void onSuccess(ArrayList<ZN_User> data, String msg, int code) {
                        // Success passes the ArrayList from the response straight to the view. Any
                        // nonzero code is reported as failure with the server message.
                        if (code == 0) {
                            notifyUi(() -> getView().onGetUserListSuccess(data));
                        } else {
                            notifyUi(() -> getView().onGetUserListFailure(msg));
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        getView().onGetUserListFailure(msg);
                    }
                });
    }


    @Override
    public void addUserToHouse(String mobile, String houseId) {
        // Adding and deleting raise the list's loading state as well as their own, so the view
        // sees both callbacks before the request starts.
        notifyUi(() -> getView().onGetUserListLoading());
        notifyUi(() -> getView().onAddUserToHouseLoading());
        if (getView().getSelfActivity().isFinishing())
            return;
        // The mobile number and houseId are sent unchanged; no format or emptiness check is made
        // here.
        Api.getApiServicePublic()
                .addUserToHouse(mobile,houseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NormalObserver<BaseResult<Object>, Object>(getView().getSelfActivity()) {
                    @Override
                    public void onSuccess(Object data, String msg, int code) {
                        // Success and failure both forward the server message rather than a fixed
                        // text; the response body is ignored.
                        if (code == 0) {
                            notifyUi(() -> getView().onAddUserToHouseSuccess(msg));
                        } else {
                            notifyUi(() -> getView().onAddUserToHouseFailure(msg));
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        getView().onAddUserToHouseFailure(msg);
                    }
                });
    }


    @Override
    public void delUserFromHouse(String mobile, String houseId) {
        // This mirrors addUserToHouse: two loading callbacks, the finishing check, and then a
        // request whose body is ignored.
        notifyUi(() -> getView().onGetUserListLoading());
        notifyUi(() -> getView().onDelUserFromHouseLoading());
        if (getView().getSelfActivity().isFinishing())
            return;
        Api.getApiServicePublic()
                .delUserFromHouse(mobile,houseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NormalObserver<BaseResult<Object>, Object>(getView().getSelfActivity()) {
                    @Override
                    public void onSuccess(Object data, String msg, int code) {
                        // Only code 0 counts as removed; any other code passes its message to
                        // onDelUserFromHouseFailure.
                        if (code == 0) {
                            notifyUi(() -> getView().onDelUserFromHouseSuccess(msg));
                        } else {
                            notifyUi(() -> getView().onDelUserFromHouseFailure(msg));
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        getView().onDelUserFromHouseFailure(msg);
                    }
                });
    }
}

/*
 * Loads a house list from the community HTTP API. Loading is reported first, then the ZN_House
 * list on success, or a message through the generic onErrorMsg.
 */
package com.dorvivo.smart_community.ptr;

import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.smart_community.bean.ZN_House;
import com.dorvivo.smart_community.contract.ZN_CommunityAndHouseListContract;
import com.dorvivo.smart_community.okhttp.base.Api;
import com.dorvivo.smart_community.okhttp.base.BaseResult;
import com.dorvivo.smart_community.okhttp.observers.NormalObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ZN_CommunityAndHouseListPtr extends BasePresenter<ZN_CommunityAndHouseListContract.View> implements ZN_CommunityAndHouseListContract.Ptr {


    public ZN_CommunityAndHouseListPtr(ZN_CommunityAndHouseListContract.View view) {
        super(view);
    }

    @Override
    public void getHouseList() {
        notifyUi(() -> getView().onGetHouseListLoading());
        // The request runs on the io scheduler and is observed on the main thread. The view's
        // activity is passed to NormalObserver.
        Api.getApiServicePublic().getUserHouseList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NormalObserver<BaseResult<List<ZN_House>>, List<ZN_House>>(getView().getSelfActivity()) {
                    @Override
                    public void onSuccess(List<ZN_House> data, String msg, int code) {
                        // Only code 0 delivers the list. Other codes and transport failures both
                        // surface as onErrorMsg, so the view has no separate failure state for the
                        // house list.
                        if (code == 0) {
                            notifyUi(() -> getView().onGetHouseListSuccess(data));
                        } else {
                            notifyUi(() -> getView().onErrorMsg(msg));
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        notifyUi(() -> getView().onErrorMsg(msg));
                    }
                });

    }
}

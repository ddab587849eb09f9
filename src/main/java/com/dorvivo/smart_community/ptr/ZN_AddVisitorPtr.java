/*
 * Adds a visitor through the community HTTP API. The view is told loading has started, then the
 * request with name, phone, count, car number and begin and end times runs on the io scheduler.
 * The result comes back on the Android main thread as success with the created Visitor, or as
 * failure with a message.
 */
package com.dorvivo.smart_community.ptr;

import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.smart_community.bean.Visitor;
import com.dorvivo.smart_community.contract.ZN_AddVisitorContract;
import com.dorvivo.smart_community.okhttp.base.Api;
import com.dorvivo.smart_community.okhttp.base.BaseResult;
import com.dorvivo.smart_community.okhttp.observers.NormalObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ZN_AddVisitorPtr extends BasePresenter<ZN_AddVisitorContract.View> implements ZN_AddVisitorContract.Ptr {


    public ZN_AddVisitorPtr(ZN_AddVisitorContract.View addVisitorViewInterface) {
        super(addVisitorViewInterface);
    }


    @Override
    public void addVisitor(String name, String phone, int quantity, String carNum, String beginDt, String endDt) {
        notifyUi(() -> getView().onAddVisitorLoading());
        // If the activity is finishing, no request is sent even though onAddVisitorLoading was
        // already issued, so the view gets no closing callback in that case.
        if (!getView().getSelfActivity().isFinishing()) {
            Api.getApiServicePublic().addVisitor(name, phone, quantity, carNum, beginDt, endDt)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NormalObserver<BaseResult<Visitor>, Visitor>(getView().getSelfActivity()) {
                        @Override
                        public void onSuccess(Visitor visitor, String msg, int code) {
                            // Code 0 is success. Any other code, like a transport failure, goes to
                            // onAddVisitorFailure with the message. These callbacks call the view
                            // directly and rely on observeOn for the main thread.
                            if (code == 0) {
                                getView().onAddVisitorSuccess(visitor, msg);
                            } else {
                                getView().onAddVisitorFailure(msg);
                            }
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            getView().onAddVisitorFailure(msg);
                        }
                    });
        }


    }


}

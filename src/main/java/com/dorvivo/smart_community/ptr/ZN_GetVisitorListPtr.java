/*
 * Loads a paged visitor list and cancels single visits through the ZN API, reporting each result
 * to the view. Both calls skip the request when the view's activity is finishing, run on the io
 * scheduler, and observe on the main thread; only code 0 counts as success.
 */
package com.dorvivo.smart_community.ptr;

import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.smart_community.bean.VisitData;
import com.dorvivo.smart_community.contract.ZN_VisitorListContract;
import com.dorvivo.smart_community.okhttp.base.Api;
import com.dorvivo.smart_community.okhttp.base.BaseResult;
import com.dorvivo.smart_community.okhttp.observers.NormalObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ZN_GetVisitorListPtr extends BasePresenter<ZN_VisitorListContract.View> implements ZN_VisitorListContract.Ptr {
    public ZN_GetVisitorListPtr(ZN_VisitorListContract.View view) {
        super(view);
    }

    @Override
    public void getVisitorList(int curPage, int pageSize) {
        // Unlike cancelVisit, no loading callback is raised, so a finishing activity gets no
        // callback at all from this method.
        if (getView().getSelfActivity().isFinishing()) {
            return;
        }
        // curPage and pageSize are sent as given, with no range check, and each call requests one
        // page.
        Api.getApiServicePublic()
                .getVisitorList(curPage, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NormalObserver<BaseResult<VisitData>, VisitData>(
                        getView().getSelfActivity()) {
                    @Override
                    public void onSuccess(VisitData data, String msg, int code) {
                        if (code == 0){
                            // The VisitData result is split into its records and total fields for
                            // the view.
                            getView().onGetVisitorListSuccess(data.records, data.total);
                        }else {
                            getView().onGetVisitorListFailure(msg);
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        getView().onGetVisitorListFailure(msg);
                    }
                });
    }

    @Override
    public void cancelVisit(long visitId) {
        // Loading is raised before the finishing check, so it reaches the view even when no
        // request follows.
        notifyUi(() -> getView().onCancelVisitLoading());
        if (getView().getSelfActivity().isFinishing()) {
            return;
        }

        Api.getApiServicePublic()
                .cancelVisit(visitId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NormalObserver<BaseResult<Object>, Object>(
                        getView().getSelfActivity()) {
                    @Override
                    public void onSuccess(Object data, String msg, int code) {
                        // Any nonzero code and any transport failure both go to
                        // onCancelVisitFailure with the message; on success the server message is
                        // passed on.
                        if (code == 0){
                            getView().onCancelVisitSuccess(msg);
                        }else {
                            getView().onCancelVisitFailure(msg);
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        getView().onCancelVisitFailure(msg);
                    }
                });
    }
}

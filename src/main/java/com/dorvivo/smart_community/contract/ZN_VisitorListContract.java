/*
 * Contract for the visitor list. The presenter loads one page of visitors by page number and size,
 * and cancels a visit by id. The view gets loading, success or failure for each action, and a
 * successful list load also returns the total count.
 */
package com.dorvivo.smart_community.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;
import com.dorvivo.smart_community.bean.Visitor;

import java.util.List;

public interface ZN_VisitorListContract {

    interface View extends IView {
        void onGetVisitorListLoading();

        void onGetVisitorListSuccess(List<Visitor> list, int total);

        void onGetVisitorListFailure(String message);

        void onCancelVisitLoading();

        void onCancelVisitSuccess(String message);

        void onCancelVisitFailure(String message);
    }

    interface Ptr extends IPresenter {
        void getVisitorList(int curPage, int pageSize);

        void cancelVisit(long visitorId);
    }
}

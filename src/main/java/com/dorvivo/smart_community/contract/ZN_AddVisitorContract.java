/*
 * Contract for adding a visitor. The presenter submits the visitor's name, phone, party quantity,
 * car number and visit times. The view is told when loading starts, then gets either the created
 * Visitor with a message, or a failure message.
 */
package com.dorvivo.smart_community.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;
import com.dorvivo.smart_community.bean.Visitor;

public interface ZN_AddVisitorContract {
    interface View extends IView {
        void onAddVisitorLoading();

        void onAddVisitorSuccess(Visitor visitor,String message);

        void onAddVisitorFailure(String message);
    }

    interface Ptr extends IPresenter {
        void addVisitor(String name, String phone,int quantity, String carNumber, String visitDt,String endTime);
    }
}

/*
 * Links a binding view, which is told whether adding a device succeeded or failed with a message,
 * to a presenter that submits the bind request.
 */
package com.dorvivo.product.cateye.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface AddCatEyeContract {

    interface View extends IView{
        /*添加成功*/
        void onBindSuccess();
        /*添加失败*/
        void onBindFailed(String errorMsg);
    }

    interface Ptr extends IPresenter{
        /*提交的绑定请求*/
        void addBindReqListener();
    }
}

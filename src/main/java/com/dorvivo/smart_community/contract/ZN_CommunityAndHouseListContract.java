/*
 * The presenter fetches the house list with no arguments. The view gets a loading call, then the
 * ZN_House list, and has no failure callback.
 */
package com.dorvivo.smart_community.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;
import com.dorvivo.smart_community.bean.ZN_House;

import java.util.List;

public interface ZN_CommunityAndHouseListContract {
    interface Ptr extends IPresenter {
        void getHouseList();
    }
    interface View extends IView{

        void onGetHouseListLoading();

        void onGetHouseListSuccess(List<ZN_House> housesList);
    }
}

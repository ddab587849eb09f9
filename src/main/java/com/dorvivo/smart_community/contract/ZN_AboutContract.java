package com.dorvivo.smart_community.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface ZN_AboutContract {

    interface Ptr extends IPresenter {
        void checkAppVersion();
    }

    interface View extends IView {

        void onCheckAppVersionReq();

        /**
         * size is a string while newVersionCode is an int, so only the code can be compared as a
         * number.
         */
        void onAppHasNewVersion(int newVersionCode, String newVersionName, String url, String msg, String size);

        void onAppIsNewest();

        void onCheckFailed();
    }
}

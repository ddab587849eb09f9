/*
 * Pairs an about-screen presenter that checks the app version with view callbacks for a started
 * check, a newer version found, an app already up to date, and failure.
 */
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
         * A newer version is delivered with its version code, download URL, MD5 value, version
         * name and description text.
         */
        void onAppHasNewVersion(int versionCode, String url, String md5, String versionName, String content);

        void onAppIsNewest();

        void onCheckFailed();
    }
}

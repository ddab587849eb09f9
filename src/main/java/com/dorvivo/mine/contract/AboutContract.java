/*
 * Ties the about screen to its presenter. The presenter reports versions, checks for app updates,
 * starts gateway and hub upgrades, forces a data sync, renames the gateway, sets the language,
 * clears the cache and queries smart panel child devices. Most actions have a view callback ending
 * in Req, paired with result callbacks.
 */
package com.dorvivo.mine.contract;

import com.fentezo.baselib.functionmodule.gateway.messagebean.LanguageType;
import com.fentezo.baselib.functionmodule.version.beans.HardVersion;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

/**
 * 关于：版本信息与升级、数据同步、网关名称、语言、缓存
 */
public interface AboutContract {

    interface View extends IView {
        void onCheckAppVersionReq();

        /**
         * 升级接口无响应
         */
        void onCheckFailed();

        void onAppIsNewest();

        /**
         * The new version arrives with its code, APK URL, MD5, name and description.
         */
        void onAppHasNewVersion(int versionCode, String apkUrl, String md5, String versionName, String updateDesc);

        void onGetGwVersionReq();

        void onGwVersionInfo(HardVersion hardVersion);

        void onDataUpdateReq();

        /**
         * 正在同步某类数据
         */
        void onDataUpdate(String hint);

        void onDataUpdateSuccess();

        void onGatewayUpdateReq();

        /**
         * @param status 网关升级状态，见 judgeGatewayUpdateState
         */
        void onGatewayUpdate(int status);

        void onHubUpdateReq();

        void onHubUpdate(int status);

        void onSetGatewayAliasReq();

        void onSetGatewayAliasSuccess(String gatewayAlias);

        void onSetLanguageReq();

        /**
         * Receives the language that was set, as the same enum type passed to setLanguage.
         */
        void onSetLanguageSuccess(LanguageType languageType);

        void onClearCache();

        void onClearCacheSuccess();

        void onQuerySmartPanelChildDeviceReq();

        void onQuerySmartPanelChildDevice(boolean hasDevice);
    }

    interface Ptr extends IPresenter {
        /**
         * getCurrentGwName and getCacheSize return their values directly; every other presenter
         * method returns void and answers through the view callbacks.
         */
        String getCurrentGwName();

        /**
         * 猫眼、摄像机在本地保存的图片视频及应用缓存的字节数
         */
        long getCacheSize();

        void getGwVersionInfo();

        void checkAppVersion();

        void gatewayUpdate();

        void hubUpdate();

        /**
         * 不比较数据版本，重新从网关同步全部数据
         */
        void forceUpdateData();

        void setGatewayAlias(String alias);

        void setLanguage(LanguageType languageType);

        void clearCache();

        void querySmartPanelChildDevice();
    }
}

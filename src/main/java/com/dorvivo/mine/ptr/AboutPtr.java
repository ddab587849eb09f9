/*
 * Backs the About page: each action first tells the view that a request started, then calls the
 * SDK data-version, gateway or device module, or an HTTP endpoint for the app update check.
 * Success, failure and timeout are forwarded to matching view callbacks through notifyUi. All
 * SDK-backed requests report failures through onErrorMsg and timeouts through onRequestTimeout,
 * while the HTTP check uses onCheckFailed. Cache handling works on two local directories:
 * getCacheSize walks them synchronously on the caller's thread, and clearCache empties them on a
 * background task. The gateway name is read only from the in-memory Config.
 */
package com.dorvivo.mine.ptr;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.fentezo.baselib.BuildConfig;
import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.device.listener.ISmartPanelChildQueryListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayAliasSetListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayLanguageSetListener;
import com.fentezo.baselib.functionmodule.gateway.messagebean.LanguageType;
import com.fentezo.baselib.functionmodule.version.beans.HardVersion;
import com.fentezo.baselib.functionmodule.version.listener.IDataUpdateListener;
import com.fentezo.baselib.functionmodule.version.listener.IFirmwareUpdateListener;
import com.fentezo.baselib.functionmodule.version.listener.IHardVersionListener;
import com.fentezo.baselib.http.HttpUtils;
import com.fentezo.baselib.utils.APPPackageUtils;
import com.fentezo.baselib.utils.SPUtils;
import com.fentezo.cateye.util.FileHelper;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.mine.contract.AboutContract;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于页的请求：APP 升级检查走升级接口，其余经网关
 */
public class AboutPtr extends BasePresenter<AboutContract.View> implements AboutContract.Ptr {

    public AboutPtr(AboutContract.View view) {
        super(view);
    }

    @Override
    public String getCurrentGwName() {
        // Returns an empty string rather than null when Config holds no gateway, so the caller can
        // display the result directly.
        Config.GatewayInfo gatewayInfo = Config.getInstance().getGatewayInfo();
        return gatewayInfo == null ? "" : gatewayInfo.getGateAlias();
    }

    @Override
    public long getCacheSize() {
        // Sums both cache directories recursively on the calling thread; a directory that does not
        // exist adds 0 because listFiles returns null for it.
        long size = 0;
        for (File dir : cacheDirs(getView().getSelfActivity())) {
            size += sizeOf(dir);
        }
        return size;
    }

    @Override
    public void clearCache() {
        // The request callback fires before any file work begins, so the view can show progress
        // immediately.
        notifyUi(() -> getView().onClearCache());
        // The directories are resolved here on the calling thread, so the background task works
        // only with File objects and never touches the activity.
        final File[] dirs = cacheDirs(getView().getSelfActivity());
        // AsyncTask.execute runs the deletion on AsyncTask's shared serial executor;
        // onClearCacheSuccess is reported only after both directories have been walked.
        AsyncTask.execute(() -> {
            for (File dir : dirs) {
                deleteChildren(dir);
            }
            notifyUi(() -> getView().onClearCacheSuccess());
        });
    }

    /**
     * 猫眼抓拍目录（私有目录下的 DingDong）与应用缓存目录
     */
    private static File[] cacheDirs(Context context) {
        return new File[]{new File(FileHelper.getPrivatePackagesPath(context) + "DingDong"), context.getCacheDir()};
    }

    private static long sizeOf(File file) {
        // A regular file returns its length. Anything else, including a path that does not exist,
        // is listed, and a null listing counts as 0. Example: a folder holding files of 100 and
        // 250 bytes plus an empty subfolder sums to 350.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteChildren(File dir) {
        // A plain file or an absent path lists as null, which ends the recursion. The directory
        // passed in is never deleted itself, so both cache roots stay in place and only their
        // contents go.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteChildren(child);
            // Runs after the recursive call, so a subdirectory is already empty when File.delete
            // is tried on it; File.delete does not remove a non-empty directory.
            child.delete();
        }
    }

    @Override
    public void getGwVersionInfo() {
        notifyUi(() -> getView().onGetGwVersionReq());
        BwSDK.getDataVersionModule().getHardVersion(new IHardVersionListener() {
            @Override
            public void onGetHardVersion(HardVersion hardVersion) {
                notifyUi(() -> getView().onGwVersionInfo(hardVersion));
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void checkAppVersion() {
        notifyUi(() -> getView().onCheckAppVersionReq());
        // 升级接口地址：server_info 中可改的主机加路径
        SharedPreferences sp = SPUtils.getSp("server_info");
        // Host and path fall back to their BuildConfig defaults independently and are joined with
        // no separator, so the slash between them has to come from one side.
        String url = sp.getString("update_host", BuildConfig.APP_UPDATE_HOST)
                + sp.getString("check_update_path", BuildConfig.APP_UPDATE_PATH);
        // The installed version code is read here on the calling thread and captured for
        // comparison when the response arrives.
        int currentCode = APPPackageUtils.getVersionCode(getView().getSelfActivity());
        // Transport errors end in onCheckFailed; any response body goes to parseVersion, which
        // also turns an unparseable body into onCheckFailed.
        HttpUtils.get(url, new HttpUtils.ResponseListener() {
            @Override
            public void onFailure(Exception e) {
                notifyUi(() -> getView().onCheckFailed());
            }

            @Override
            public void onResponse(String resp) {
                parseVersion(resp, currentCode);
            }
        });
    }

    /**
     * 升级接口内容：{"versionCode":..,"versionName":..,"url":..,"md5":..,"content":..}；解析不了按检查失败处理
     */
    private void parseVersion(String resp, int currentCode) {
        try {
            JSONObject json = new JSONObject(resp);
            // An absent or non-numeric versionCode becomes -1, which is never greater than an
            // installed code, so such a reply is reported as already newest rather than as a
            // failure.
            int versionCode = json.optInt("versionCode", -1);
            // Absent string fields come back as null and are passed to the view unchanged.
            String versionName = json.optString("versionName", null);
            String url = json.optString("url", null);
            String md5 = json.optString("md5", null);
            String content = json.optString("content", null);
            // The comparison is strictly greater: with 10 installed, a server code of 12 reports a
            // new version, while 10 or 9 reports onAppIsNewest.
            if (versionCode > currentCode) {
                notifyUi(() -> getView().onAppHasNewVersion(versionCode, url, md5, versionName, content));
            } else {
                notifyUi(() -> getView().onAppIsNewest());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            notifyUi(() -> getView().onCheckFailed());
        }
    }

    @Override
    public void gatewayUpdate() {
        notifyUi(() -> getView().onGatewayUpdateReq());
        BwSDK.getDataVersionModule().requestGwUpdate(new IFirmwareUpdateListener() {
            @Override
            public void onUpdateState(int updateState) {
                // Each state the module reports is forwarded unchanged; its values are not
                // interpreted here.
                notifyUi(() -> getView().onGatewayUpdate(updateState));
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void hubUpdate() {
        notifyUi(() -> getView().onHubUpdateReq());
        // Same flow as gatewayUpdate, but it calls requestHubUpdate and reports through the onHub*
        // callbacks.
        BwSDK.getDataVersionModule().requestHubUpdate(new IFirmwareUpdateListener() {
            @Override
            public void onUpdateState(int updateState) {
                notifyUi(() -> getView().onHubUpdate(updateState));
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void forceUpdateData() {
        notifyUi(() -> getView().onDataUpdateReq());
        // The true flag is passed straight to the module. Hint strings and the final success are
        // forwarded separately, so the view may get several onDataUpdate calls.
        BwSDK.getDataVersionModule().updateGatewayData(true, new IDataUpdateListener() {
            @Override
            public void onDataUpdate(String hint) {
                notifyUi(() -> getView().onDataUpdate(hint));
            }

            @Override
            public void onDataUpdateSuccess() {
                notifyUi(() -> getView().onDataUpdateSuccess());
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void setGatewayAlias(String alias) {
        notifyUi(() -> getView().onSetGatewayAliasReq());
        BwSDK.getGatewayModule().setGatewayAlias(alias, new IGatewayAliasSetListener() {
            @Override
            public void onSetAlias(String alias) {
                // The view receives the alias reported back in onSetAlias, not the argument passed
                // to setGatewayAlias, because the callback parameter shadows it.
                notifyUi(() -> getView().onSetGatewayAliasSuccess(alias));
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void setLanguage(LanguageType languageType) {
        notifyUi(() -> getView().onSetLanguageReq());
        BwSDK.getGatewayModule().setLanguage(languageType, new IGatewayLanguageSetListener() {
            @Override
            public void onSetLanguage(LanguageType languageType) {
                // As with the alias, the language forwarded is the one the module reports, not the
                // value passed in.
                notifyUi(() -> getView().onSetLanguageSuccess(languageType));
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void querySmartPanelChildDevice() {
        notifyUi(() -> getView().onQuerySmartPanelChildDeviceReq());
        BwSDK.getDeviceModule().querySmartPanelChildDevice(new ISmartPanelChildQueryListener() {
            @Override
            public void onSmartPanelChild(List<Device> devices) {
                // A null list and an empty list both map to false, so the view learns only whether
                // any smart-panel child exists, not which ones.
                boolean hasDevice = devices != null && !devices.isEmpty();
                notifyUi(() -> getView().onQuerySmartPanelChildDevice(hasDevice));
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }
}

/*
 * Checks for an app update. It tells the view a check has started, then fetches a JSON version
 * descriptor over HTTP from a host and path read from the "server_info" shared preferences. It
 * compares that descriptor's versionCode with the installed app's and reports a newer version, up
 * to date, or failure.
 */
package com.dorvivo.smart_community.ptr;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fentezo.baselib.http.HttpUtils;
import com.fentezo.baselib.utils.APPPackageUtils;
import com.fentezo.baselib.utils.SPUtils;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.smart_community.contract.ZN_AboutContract;

import org.json.JSONException;
import org.json.JSONObject;

public class ZN_AboutPtr extends BasePresenter<ZN_AboutContract.View> implements ZN_AboutContract.Ptr {


    public ZN_AboutPtr(ZN_AboutContract.View view) {
        super(view);
    }

    @Override
    public void checkAppVersion() {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onCheckAppVersionReq();
            }
        });

        String upDatePath = getAppUpdatePath();
        // The host comes from the "update_host" entry, with the build's APP_UPDATE_HOST as
        // default. It is joined to the path by plain concatenation, and the default path has no
        // leading slash, so the host must end with one.
        String url = SPUtils.getSp("server_info").getString("update_host", com.fentezo.baselib.BuildConfig.APP_UPDATE_HOST) + upDatePath;
        HttpUtils.get(url, new HttpUtils.ResponseListener() {
            @Override
            public void onFailure(Exception ex) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onCheckFailed();
                    }
                });
            }

            @Override
            public void onResponse(String content) {
                // A network error reports onCheckFailed. A received body goes to parseUpDateStr,
                // which reports one of the three results.
                parseUpDateStr(content);
            }
        });
    }

    /**
     * 解析升级接口
     *
     * @param content
     */
    private void parseUpDateStr(String content) {
        try {
            JSONObject upDateJson = new JSONObject(content);
            // A missing versionCode defaults to -1, which never exceeds a positive installed
            // version code, so the app is reported as newest. The text fields default to null and
            // are passed on as they are.
            int versionCode = upDateJson.optInt("versionCode", -1);
            String versionName = upDateJson.optString("versionName", null);
            String url = upDateJson.optString("url", null);
            String md5 = upDateJson.optString("md5", null);
            String updateContent = upDateJson.optString("content", null);
            // Only a strictly greater code counts as new. Server 12 against installed 11 reports
            // the new version with its url, md5, name and notes; equal codes report newest.
            if (versionCode > APPPackageUtils.getVersionCode(getView().getSelfActivity())) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onAppHasNewVersion(versionCode, url, md5, versionName, updateContent);
                    }
                });

            } else {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onAppIsNewest();
                    }
                });
            }
        } catch (JSONException e) {
            // A body that is not a JSON object ends the check with onCheckFailed.
            e.printStackTrace();
            notifyUi(new Runnable() {
                @Override
                public void run() {
                    getView().onCheckFailed();
                }
            });
        }
    }

    /**
     * 获取检查更新的接口
     */
    private String getAppUpdatePath() {
        SharedPreferences sp = SPUtils.getSp("server_info");
        String updatePath = sp.getString("check_update_path", "");
        // An absent or empty stored path both fall back to the built-in path.
        if (TextUtils.isEmpty(updatePath)) {
            updatePath = "smartlifev30/upgrade/android/znhy/phone_app/version.json";
        }
        return updatePath;
    }
}

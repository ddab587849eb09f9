/*
 * Splash screen that makes startup wait for a one-time privacy consent, stored as "isFirst" in the
 * "userInfo" preferences. After consent, whether given now or on an earlier launch, init starts
 * the SDK, push, camera module and gateway connection, begins an update check, and opens the login
 * screen after 3 seconds. The update check fetches JSON from a host and path read from the
 * "server_info" preferences. If the remote version is newer, it stores that version's details in
 * AppUpdateHelper. Declining closes the screen without running init.
 */
package com.dorvivo.smart_community.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.baselib.http.HttpUtils;
import com.fentezo.baselib.utils.APPPackageUtils;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.SPUtils;
import com.fentezo.uilibs.activity.BaseActivity;
import com.fentezo.uilibs.utils.AppKillBySystemHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorvivo.CustomGwReconnectListener;
import com.dorvivo.R;
import com.dorvivo.login.WebViewActivity;
import com.dorvivo.push.PushHelper;
import com.dorvivo.update.AppUpdateHelper;

import per.goweii.anylayer.AnyLayer;

public class ZN_SplashActivity extends BaseActivity {

    /**
     * Holds the delayed toNext call so releaseResources can cancel it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already cleared when the base activity's setup
        // runs.
        AppKillBySystemHelper.getInstance().setKillBySystem(false);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_splash);
        showPrivacyDialogOrInit();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Sends the layout straight to the AppCompat delegate instead of any setContentView
        // override in the superclass.
        getDelegate().setContentView(layoutResID);
    }

    @Override
    protected void initView() {

    }

    private void init() {
        // Runs first because the lines below use BwSDK.getBwConnection().
        BwSDK.init(getApplication(), "2401");
        PushHelper.getInstance().init(getApplication());
        CameraModule.getInstance().cameraInit(getApplicationContext());
        // The reconnect listener is attached before connect is called, so it is in place for this
        // connection.
        BwSDK.getBwConnection().setGwReconnectListener(new CustomGwReconnectListener());
        BwSDK.getBwConnection().connect(null);
        checkAppUpdate();
        // Navigation waits a fixed 3000 ms and does not wait for the update check, which only
        // stores data if its response arrives.
        handler.postDelayed(this::toNext, 3000);
    }

    private void showPrivacyDialogOrInit() {
        // Defaults to true, so on a fresh install, where nothing is stored yet, the consent dialog
        // appears.
        boolean first = SPUtils.getSp("userInfo").getBoolean("isFirst", true);
        if (first) {
            // Touching outside the dialog and pressing back are both disabled, so only the two
            // buttons can close it.
            AnyLayer.dialog(this)
                    .contentView(R.layout.app_layout_splash_dialog)
                    .cancelableOnTouchOutside(false)
                    .cancelableOnClickKeyBack(false)
                    .gravity(Gravity.CENTER)
                    .backgroundColorRes(R.color.app_device_type_filter_bg_color)
                    .bindData(layer -> {
                        TextView tvContent = layer.getView(R.id.tvContent);
                        // Builds the consent text with two tappable spans: the privacy policy
                        // opens WebViewActivity with type 2 and the user agreement with type 1.
                        SpannableStringBuilder text = new SpannableStringBuilder("欢迎您使用示例智家客户端！\n为了更好地为您提供智能家居管理等相关服务，我们会根据您使用服务的具体功能需要，收集必要的用户信息。您可通过阅读");
                        SpannableString ss1 = new SpannableString("《隐私政策》");
                        ss1.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                intent.putExtra("type", 2);
                                startActivity(intent);
                            }
                        }, 0, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss1.setSpan(new ForegroundColorSpan(CommonUtils.getColor(R.color.app_themeColor)), 0, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text.append(ss1);
                        text.append("和");
                        SpannableString ss2 = new SpannableString("《用户协议》");
                        ss2.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                intent.putExtra("type", 1);
                                startActivity(intent);
                            }
                        }, 0, ss2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss2.setSpan(new ForegroundColorSpan(CommonUtils.getColor(R.color.app_themeColor)), 0, ss2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text.append(ss2);
                        text.append("了解我们收集、使用、存储和共享个人信息的情况，以及对您个人隐私的保护措施。示例智家客户端深知个人信息对您的重要性，我们将以最高标准遵守法律法规要求，尽全力保护您的个人信息安全。\n\n如您同意，请点击“同意并继续”开始使用示例智家客户端。");
                        // Without LinkMovementMethod the TextView would not pass taps to the
                        // ClickableSpans.
                        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                        tvContent.setText(text);
                    })
                    .onClick((layer, view) -> {
                        int id = view.getId();
                        if (id == R.id.btnDisagree) {
                            // Declining writes no flag, so the dialog appears again on the next
                            // launch.
                            finish();
                        } else if (id == R.id.btnAgree) {
                            // The flag is saved with apply before init, so later launches skip the
                            // dialog.
                            SPUtils.getSp("userInfo").edit().putBoolean("isFirst", false).apply();
                            layer.dismiss();
                            init();
                        }
                    }, R.id.btnDisagree, R.id.btnAgree)
                    .show();
        } else {
            init();
        }
    }


    private void toNext() {
        startActivity(new Intent(this, ZN_LoginActivity.class));
        finish();
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    public boolean useBaseTitle() {
        return false;
    }

    private void checkAppUpdate() {
        // Network failures are ignored; malformed or incomplete JSON raises runtime exceptions in
        // parsing, which are caught and logged, so a bad response never blocks startup.
        HttpUtils.get(getAppUpdatePath(), new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    parseUpDateStr(response);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }


    private void parseUpDateStr(String upDateStr) {
        // Expects versionCode, versionName, url, md5 and content; if any is missing, get returns
        // null and the getAs call throws, which the caller catches.
        JsonObject asJsonObject = JsonParser.parseString(upDateStr).getAsJsonObject();
        int versionCode = asJsonObject.get("versionCode").getAsInt();
        String versionName = asJsonObject.get("versionName").getAsString();
        String url = asJsonObject.get("url").getAsString();
        String md5 = asJsonObject.get("md5").getAsString();
        String content = asJsonObject.get("content").getAsString();
        int verCode = APPPackageUtils.getVersionCode(this);
        // Only a strictly newer remote build is recorded: remote 12 against installed 11 stores
        // the info, while an equal code stores nothing.
        if (versionCode > verCode) {

            AppUpdateHelper.UpDateInfo upDateInfo = new AppUpdateHelper.UpDateInfo(versionCode, url, md5, versionName, content);
            AppUpdateHelper.getInstance().setAppUpdateInfo(upDateInfo);
        }
    }


    private String getAppUpdatePath() {
        String path = SPUtils.getSp("server_info").getString("check_update_path", "");
        // The host comes from "update_host" or, failing that, the build-config default, and is
        // joined directly to the path with no separator added, so the stored host must end with
        // its own slash. An empty "check_update_path" falls back to the built-in relative path.
        return SPUtils.getSp("server_info").getString("update_host", com.fentezo.baselib.BuildConfig.APP_UPDATE_HOST) + (TextUtils.isEmpty(path) ?
                "smartlifev30/upgrade/android/znhy/phone_app/version.json" : path);
    }

    @Override
    protected boolean needDealNoNetworkUi() {
        return false;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void releaseResources() {
        // Cancels any pending toNext, so the login screen is not opened after release. The null
        // check covers repeat calls, since the handler is cleared afterwards.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected boolean clearFullScreenFlag() {
        return false;
    }
}

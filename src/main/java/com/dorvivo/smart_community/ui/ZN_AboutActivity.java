/*
 * Shows the app's about screen: the installed version name, two rows that open a web page, and a
 * version row that asks before starting an update check through the presenter. initView looks up
 * the views and reads the version name, which refreshUi then puts into the text view. The
 * presenter reports back through the four View callbacks. Each callback closes the progress dialog
 * before showing a toast, a tip or the update prompt. When the user accepts an update and storage
 * permission is granted, the version code, checksum and download URL go to AppUpdateService.
 */
package com.dorvivo.smart_community.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fentezo.baselib.utils.APPPackageUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.dorvivo.R;
import com.dorvivo.login.WebViewActivity;
import com.dorvivo.smart_community.contract.ZN_AboutContract;
import com.dorvivo.smart_community.ptr.ZN_AboutPtr;
import com.dorvivo.update.AppUpdateService;

/**
 * 程序关于界面
 */

public class ZN_AboutActivity extends BaseMvpActivity<ZN_AboutContract.Ptr> implements ZN_AboutContract.View{

    private TextView  mTvSoftVer;
    private ConstraintLayout  clPrivacePolice, clUserAgreement, mClSoftVer;
    private String appVersionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zn_activity_about);
        setTitle("关于");
    }

    @Override
    protected void initView() {
        clPrivacePolice = findViewById(R.id.clPrivacePolice);
        clUserAgreement = findViewById(R.id.clUserAgreement);
        mClSoftVer= findViewById(R.id.cl_soft_ver);
        mTvSoftVer = findViewById(R.id.tv_soft_ver);

        initData();
    }

    private void initData() {
        // Read once and kept in a field, so refreshUi only copies it into mTvSoftVer and does not
        // query the package again.
        appVersionName = APPPackageUtils.getVersionName(this);
    }

    @Override
    protected void refreshUi() {
        mTvSoftVer.setText(appVersionName);
    }

    @Override
    protected void initListener() {
        clPrivacePolice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The two rows differ only in the number put under the intent extra "type": this
                // privacy row sends 2, and the user agreement row sends 1.
                toWebViewActivity(2);
            }
        });

        clUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toWebViewActivity(1);
            }
        });

        // Nothing is checked until the user confirms. The positive button closes the prompt before
        // calling the presenter, and the presenter's request callback then opens the progress
        // dialog.
        mClSoftVer.setOnClickListener(v->showActionTip("是否检测更新APP？",(dialog, which) -> {

            dialog.dismiss();
            getPresenter().checkAppVersion();
        }));
    }
    private void toWebViewActivity(int type) {

        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("type",type);
        startActivity(intent);

    }
    /**
     * Builds a two-button tip whose cancel button only dismisses. The caller's listener is wired
     * to the confirm button and must dismiss the dialog itself.
     */
    private void showActionTip(String message, DialogInterface.OnClickListener onPositiveClickListener){
        PopViewHelper.getTipDialog(this, getString(R.string.tip), message,
                getString(R.string.cancel), getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, onPositiveClickListener).show();
    }


    @Override
    protected void releaseResources() {

    }

    @Override
    public ZN_AboutContract.Ptr bindPresenter() {
        return new ZN_AboutPtr(this);
    }

    @Override
    public void onCheckAppVersionReq() {
        loadProgress("更新检查中···");
    }

    @Override
    public void onCheckFailed() {
        // The follow-up is passed to dismissProgress as a dismiss listener, so the toast or tip
        // opens once the progress dialog has closed rather than on top of it.
        dismissProgress(dialog -> showToast("响应失败，请检查网络连接"));
    }

    @Override
    public void onAppIsNewest() {
        dismissProgress(dialog -> showTipDialog("已是最新版本！"));
    }

    @Override
    public void onAppHasNewVersion(int versionCode, String url, String md5, String versionName, String content) {
        dismissProgress(new DialogInterface.OnDismissListener(){

            @Override
            public void onDismiss(DialogInterface dialog) {
                showAppUpdateTip(versionCode, url, md5, versionName, content);
            }
        });

    }

    private void showAppUpdateTip(int versionCode, String url, String md5, String versionName, String content) {
        PopViewHelper.getTipDialog(this, "版本更新-" + versionName,
                "有新版APP可以更新，是否更新？",
                "下次再说", "马上更新",
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    // Without the storage permission the prompt stays open and a request with code
                    // 1 is made, so after granting, the user taps the update button again to start
                    // the download.
                    if(!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        //没有写的权限，去申请写的权限，会弹出对话框
                        requestPermission(1, "更新需要存储权限", Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }else {
                        dialog.dismiss();
                        // The service receives three extras: versionCode, md5 and apkUrl.
                        Intent intent = new Intent(this, AppUpdateService.class);
                        intent.putExtra("versionCode", versionCode);
                        intent.putExtra("md5", md5);
                        intent.putExtra("apkUrl", url);
                        startService(intent);
                    }
                }).show();
    }
}

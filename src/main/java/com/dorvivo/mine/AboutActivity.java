/*
 * Shows an "about" screen listing app, gateway and coordinator versions, the gateway name,
 * language and cache size, and lets the user start updates, rename the gateway, switch language or
 * clear the cache. Each action goes through a confirmation dialog and then a presenter call. The
 * presenter answers through the contract's View callbacks: a "...Req" callback opens a progress
 * dialog, and a result callback dismisses it and shows the outcome. Fields such as the version
 * strings and the gateway name hold the current values, and refreshUi copies them into the views
 * whenever one changes. Gateway and hub update progress also arrives as pushed messages in
 * onMsgReport, which feeds the same status handlers as the presenter callbacks.
 */
package com.dorvivo.mine;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.gateway.messagebean.LanguageType;
import com.fentezo.baselib.functionmodule.version.beans.CoordinatorVersion;
import com.fentezo.baselib.functionmodule.version.beans.GwVersion;
import com.fentezo.baselib.functionmodule.version.beans.HardVersion;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.logs.FileUtils;
import com.fentezo.baselib.utils.APPPackageUtils;
import com.fentezo.uilibs.LanguageChangeEvent;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.CommonBottomSheetDialog;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.dorvivo.R;
import com.dorvivo.mine.contract.AboutContract;
import com.dorvivo.mine.ptr.AboutPtr;
import com.dorvivo.update.AppUpdateService;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseMvpActivity<AboutContract.Ptr> implements AboutContract.View {

    private ConstraintLayout mClSoftVer;
    private TextView mTvSoftVer;
    private ConstraintLayout mClGwVer;
    private TextView mTvGwVer;
    private ConstraintLayout mClCoordinator;
    private TextView mTvCoordinatorVer;
    private ConstraintLayout mClDataUpdate;
    private ConstraintLayout mClGwName;
    private TextView mTvGwName;
    private ConstraintLayout mClLanguage;
    private TextView mTvLanguage;
    private ConstraintLayout mClUpdateInfo;
    private ConstraintLayout mClQrCode;
    private ConstraintLayout mClCache;
    private TextView mTvCache;

    private String appVersionName;
    private String gwVersionName;
    private String coordinatorVer;
    private String gwName;
    private String language;
    /**
     * Cached admin flag: it shows the QR-code row and the name tip and gates renaming; it is read
     * once in onCreate and never refreshed while the screen is open.
     */
    private boolean gatewayAdmin;
    private TextView mTvGwNameTip;
    /**
     * Coordinator channel as a hexadecimal string; refreshUi shows it in decimal when it parses.
     */
    private String coordinatorChannel;
    private TextView mTvCoordinatorChannel;
    private TextView mTvCoordinatorMac;
    private String coordinatorMac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set; initView and refreshUi both depend on this flag.
        gatewayAdmin = Config.getInstance().isGatewayAdmin();
        setContentView(R.layout.app_activity_about);
        setTitle("关于");
    }

    @Override
    protected void initView() {
        mClSoftVer = findViewById(R.id.cl_soft_ver);
        mClGwVer = findViewById(R.id.cl_gw_ver);
        mClCoordinator = findViewById(R.id.cl_coordinator);
        mClDataUpdate = findViewById(R.id.cl_update_data);
        mClGwName = findViewById(R.id.cl_gw_name);
        mClLanguage = findViewById(R.id.cl_language);
        mClUpdateInfo = findViewById(R.id.cl_update_info);
        mClQrCode = findViewById(R.id.cl_qr_code);
        mClCache = findViewById(R.id.cl_cache);
        mTvSoftVer = findViewById(R.id.tv_soft_ver);
        mTvGwVer = findViewById(R.id.tv_gw_ver);
        mTvCoordinatorVer = findViewById(R.id.tv_coordinator_ver);
        mTvCoordinatorChannel = findViewById(R.id.tv_coordinator_channel);
        mTvCoordinatorMac = findViewById(R.id.tv_coordinator_mac);
        mTvGwName = findViewById(R.id.tv_gw_name);
        mTvGwNameTip = findViewById(R.id.tv_gw_name_tip);
        mTvLanguage = findViewById(R.id.tv_language);
        mTvCache = findViewById(R.id.tv_cache);
        // Only gateway admins see the QR-code entry.
        mClQrCode.setVisibility(gatewayAdmin ? View.VISIBLE : View.GONE);

        initData();
    }

    /**
     * Fills placeholder values so refreshUi has something to show before the server reply, then
     * starts the cache and version queries.
     */
    private void initData() {
        appVersionName = APPPackageUtils.getVersionName(this);
        gwVersionName = "";
        gwName = getPresenter().getCurrentGwName();
        // "00" defaults still parse in refreshUi: channel "00" becomes 0 until onGwVersionInfo
        // replaces it.
        coordinatorVer = "00";
        coordinatorChannel = "00";
        coordinatorMac = "";
        // The stored index uses the same order as the options in showLanguageOption and the cases
        // in changeLanguage: 0 follow system, 1 Chinese, 2 English; any other value is shown as
        // follow system.
        int index = Config.getInstance().getLanguageIndex();
        switch (index) {
            case 0:
                language = getString(R.string.app_language_auto);
                break;
            case 1:
                language = getString(R.string.app_language_chinese);
                break;
            case 2:
                language = getString(R.string.app_language_english);
                break;
            default:
                language = getString(R.string.app_language_auto);
                break;
        }

        refreshCache();
        getFromServer();
    }

    /**
     * Reads the cache size from the presenter and formats it for display; it runs again after a
     * clear succeeds.
     */
    private void refreshCache() {
        String size = FileUtils.byte2FitMemorySize(getPresenter().getCacheSize());
        mTvCache.setText(size);
    }

    /**
     * The reply arrives asynchronously in onGetGwVersionReq and then onGwVersionInfo, which
     * updates the fields and calls refreshUi.
     */
    private void getFromServer() {
        //硬件版本信息
        getPresenter().getGwVersionInfo();
    }

    @Override
    protected void refreshUi() {
        mTvSoftVer.setText(appVersionName);
        mTvGwVer.setText(gwVersionName);
        mTvCoordinatorVer.setText(getString(R.string.app_coordinator_version) + coordinatorVer);
        try {
            // Parses the channel as base 16, so "0B" shows as 11 and "1A" as 26; a value that is
            // not hex falls to the catch and is shown as received.
            int channelInt = Integer.parseInt(coordinatorChannel, 16);
            mTvCoordinatorChannel.setText(getString(R.string.app_coordinator_channel) + channelInt);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            mTvCoordinatorChannel.setText(getString(R.string.app_coordinator_channel) + coordinatorChannel);
        }
        mTvCoordinatorMac.setText(getString(R.string.app_coordinator_mac) + coordinatorMac);
        mTvGwName.setText(gwName);
        // Unlike the rename dialog, the tip is visibility-only; onGatewayNameClick does the actual
        // admin check.
        mTvGwNameTip.setVisibility(gatewayAdmin ? View.VISIBLE : View.GONE);
        mTvLanguage.setText(language);
    }

    @Override
    protected void initListener() {
        // App, gateway, hub and data updates are all behind a confirm dialog from showActionTip;
        // only the positive button reaches the presenter.
        mClSoftVer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showActionTip("是否检测更新APP？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getPresenter().checkAppVersion();
                    }
                });
            }
        });

        mClGwVer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showActionTip(getString(R.string.app_update_gw_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getPresenter().gatewayUpdate();
                    }
                });
            }
        });

        mClCoordinator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showActionTip(getString(R.string.app_update_hub_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getPresenter().hubUpdate();
                    }
                });
            }
        });

        mClDataUpdate.setOnClickListener(view -> showActionTip(getString(R.string.app_update_data_tip), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getPresenter().forceUpdateData();
            }
        }));

        mClGwName.setOnClickListener(view -> onGatewayNameClick());

        mClLanguage.setOnClickListener(view -> showLanguageOption());

        mClUpdateInfo.setOnClickListener(view -> toAppVersionInfo());

        mClQrCode.setOnClickListener(view -> toGatewayQrCode());

        mClCache.setOnClickListener(view -> showClearCacheTip());
        
    }

    private void showClearCacheTip() {
        // Only the confirm button clears; the presenter then reports through onClearCache and
        // onClearCacheSuccess, which refreshes the shown size.
        Dialog dialog = PopViewHelper.getTipDialog(this, getString(R.string.tip), "该操作将会清除所有猫眼、摄像机在APP本地保存的视频图片，是否继续？", getString(R.string.cancel), getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getPresenter().clearCache();
            }
        });
        dialog.show();
    }

    private void toGatewayQrCode() {
        startActivity(new Intent(this, GwQrCodeActivity.class));
    }

    private void toAppVersionInfo() {
        startActivity(new Intent(this, AppVersionInfoActivity.class));
    }

    private void showLanguageOption() {
        CommonBottomSheetDialog bottomSheetDialog = PopViewHelper.getCommonBottomSheetDialog(this);
        bottomSheetDialog.setOptions("跟随系统", "中文", "English")
                .setOptionClickListener(new CommonBottomSheetDialog.OnOptionClickListener() {
                    @Override
                    public void onOptionClick(String option, int position) {
                        // The position (0, 1 or 2) is passed straight to changeLanguage, so the
                        // option order here must match its cases.
                        changeLanguage(position);
                        bottomSheetDialog.dismiss();
                    }
                });
        bottomSheetDialog.show();
    }

    /**
     * Any index outside 0 to 2 leaves languageType at DEFAULT. The presenter reports back through
     * onSetLanguageReq and onSetLanguageSuccess.
     */
    private void changeLanguage(int index) {
        LanguageType languageType = LanguageType.DEFAULT;
        switch (index) {
            case 0: {
                languageType = LanguageType.DEFAULT;
            }
            break;
            case 1: {
                languageType = LanguageType.CHINESE;
            }
            break;
            case 2: {
                languageType = LanguageType.ENGLISH;
            }
            break;
        }

        getPresenter().setLanguage(languageType);
    }

    private void onGatewayNameClick() {
        // Non-admins can see the name but the click does nothing.
        if (!gatewayAdmin) return;

        EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        editDialog.setTitle("网关名称修改")
                .setTip("请输入新的网关名称")
                .setEditText(gwName)
                .setOnNegativeClick(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnPositiveClick(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String str = editDialog.getEditStr();
                        // If the input fails the check, the dialog stays open so the user can
                        // correct it.
                        if (checkInputAndToast(str)) {
                            dialog.dismiss();
                            // Spaces are stripped before sending, so "Front Door" is stored as
                            // "FrontDoor"; the returned alias then arrives in
                            // onSetGatewayAliasSuccess.
                            getPresenter().setGatewayAlias(str.replace(" ", ""));
                        }
                    }
                });

        editDialog.show();
    }

    /**
     * Shared confirm dialog: cancel only dismisses, and the caller's listener handles the positive
     * button, including dismissing the dialog itself.
     */
    private void showActionTip(String tip, DialogInterface.OnClickListener onPositiveClick) {
        Dialog dialog = PopViewHelper.getTipDialog(this,
                getString(R.string.tip),
                tip,
                getString(R.string.cancel),
                getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                onPositiveClick);

        dialog.show();
    }

    @Override
    public AboutContract.Ptr bindPresenter() {
        return new AboutPtr(this);
    }

    @Override
    public void onCheckAppVersionReq() {
        loadProgress("更新检查中···");
    }

    @Override
    public void onCheckFailed() {
        // The toast is shown from the dismiss listener so it appears only after the progress
        // dialog has closed; the other result callbacks follow the same pattern.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showToast("响应失败，请检查网络连接");
            }
        });
    }

    @Override
    public void onAppIsNewest() {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showTipDialog("已是最新版本！");
            }
        });
    }

    @Override
    public void onAppHasNewVersion(int versionCode, final String apkUrl, final String md5, final String versionName, String updateDesc) {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showAppUpdateTip(versionCode, apkUrl, md5, versionName, updateDesc);
            }
        });
    }

    private void showAppUpdateTip(final int versionCode, final String apkUrl, final String md5, final String versionName, String updateDesc) {
        Dialog dialog = PopViewHelper.getTipDialog(this, "版本更新-" + versionName, "有新版APP可以更新，是否更新？", "下次再说", "马上更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without storage permission the request is made and the dialog is left open, so
                // the user can tap again once permission is granted.
                if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermission(1, "更新需要存储权限", Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    return;
                }

                dialog.dismiss();
                // The download service receives only the version code, MD5 and APK URL under these
                // extra keys; the version name appears only in the dialog title.
                Intent service = new Intent (AboutActivity.this, AppUpdateService.class);
                service.putExtra("versionCode" , versionCode);
                service.putExtra("md5" , md5);
                service.putExtra("apkUrl" , apkUrl);
                startService(service);
            }
        });

        dialog.show();
    }

    @Override
    public void onGetGwVersionReq() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onGwVersionInfo(HardVersion hardVersion) {
        // Progress is dismissed even when the reply is null, so a failed query does not leave the
        // spinner up.
        dismissProgress(null);
        if (hardVersion == null) return;
        GwVersion gwVersion = hardVersion.getGwVersion();
        // A missing sub-object keeps the earlier value, for example the "00" defaults from
        // initData.
        if (gwVersion != null) {
            gwVersionName = gwVersion.getVersion();
        }
        CoordinatorVersion coordinatorVersion = hardVersion.getCoordinatorVersion();
        if (coordinatorVersion != null) {
            coordinatorVer = coordinatorVersion.getVersion();
            coordinatorChannel = coordinatorVersion.getChannel();
            coordinatorMac = coordinatorVersion.getMac();
        }

        refreshUi();
    }

    @Override
    public void onDataUpdateReq() {
        loadProgress(R.string.data_updating);
    }

    @Override
    public void onDataUpdate(String hint) {
        // Progress hints during a data update reuse the open progress dialog to replace its text.
        loadProgress(hint);
    }

    @Override
    public void onDataUpdateSuccess() {
        dismissProgress(di -> showToast(getString(R.string.app_data_update_success)));

        // Looks in the local database session for the current user and gateway for devices of type
        // "smart panel"; if any exist, a follow-up query runs, and its progress is closed in
        // onQuerySmartPanelChildDevice.
        List<Device> devices = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(), Config.getInstance().getGatewayInfo().getGatewayMac()).getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.ProductType.eq("smart panel"))
                .list();
        if (devices != null && devices.size() > 0) {
            getPresenter().querySmartPanelChildDevice();
        }
    }

    @Override
    public void onGatewayUpdateReq() {
        loadProgress(R.string.app_loading_gw_update);
    }

    @Override
    public void onGatewayUpdate(int status) {
        // Status 1 means downloading is ongoing, so the progress dialog stays up and only its
        // message changes; any other status closes the progress first and then shows a tip.
        if (status == 1) {
            judgeGatewayUpdateState(status);
        } else {
            dismissProgress(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    judgeGatewayUpdateState(status);
                }
            });
        }
    }

    /**
     * Maps gateway update codes to messages: -2 MD5 failure, -1 download failure, 0 already
     * latest, 1 downloading, 2 updating. Other codes show nothing, so after a dismiss the screen
     * just returns to idle.
     */
    private void judgeGatewayUpdateState(int status) {
        switch (status) {
            case -2:
                showTipDialog(R.string.app_gw_hard_md5_failed);
                break;
            case -1:
                showTipDialog(R.string.app_gw_hard_download_failed);
                break;
            case 0:
                showTipDialog(R.string.app_is_latest_version);
                break;
            case 1:
                loadProgress(R.string.app_gw_hard_downloading);
                break;
            case 2:
                showTipDialog(R.string.app_gw_on_update);
                break;
        }
    }

    @Override
    public void onHubUpdateReq() {
        loadProgress(R.string.app_loading_hub_update);
    }

    @Override
    public void onHubUpdate(int status) {
        // For the hub, both 1 (downloading) and 2 (updating) are in-progress states that keep a
        // progress dialog open; final codes such as 201, 202, 1001 and 1002 close it before their
        // tip.
        if (status == 1 || status == 2) {
            judgeHubUpdateState(status);
        } else {
            dismissProgress(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    judgeHubUpdateState(status);
                }
            });
        }
    }

    @Override
    public void onSetGatewayAliasReq() {
        loadProgress(R.string.editing);
    }

    @Override
    public void onSetGatewayAliasSuccess(String gatewayAlias) {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The name is applied only after the progress closes, then every view is redrawn
                // from the fields.
                gwName = gatewayAlias;
                refreshUi();
            }
        });
    }

    @Override
    public void onSetLanguageReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onSetLanguageSuccess(LanguageType languageType) {
        // DEFAULT takes the locale that is the default at this moment, so "follow system" resolves
        // to the current system setting.
        Locale locale = Locale.getDefault();
        switch (languageType) {
            case DEFAULT:
                locale = Locale.getDefault();
                break;
            case CHINESE:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case ENGLISH:
                locale = Locale.ENGLISH;
                break;
        }

        Locale finalLocale = locale;
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The locale change is broadcast, and this screen closes instead of redrawing in
                // place.
                LanguageChangeEvent.getInstance().onLanguageChange(finalLocale);
                finish();
            }
        });
    }

    @Override
    public void onClearCache() {
        loadProgress("清除缓存中···");
    }

    @Override
    public void onClearCacheSuccess() {
        dismissProgress(null);
        refreshCache();
    }

    @Override
    public void onQuerySmartPanelChildDeviceReq() {
        loadProgress("处理数据中···");
    }

    @Override
    public void onQuerySmartPanelChildDevice(boolean hasDevice) {
        // Only closes the progress opened by onQuerySmartPanelChildDeviceReq; this screen takes no
        // other action.
        dismissProgress(null);
    }

    /**
     * Hub status codes: -2 MD5 failure, -1 download failure, 0 already latest, 1 downloading, 2
     * updating (both keep progress), 201 success, 202 failure, 1001 and 1002 network states.
     * Unlisted codes show nothing.
     */
    private void judgeHubUpdateState(int status) {
        switch (status) {
            case -2:
                showTipDialog(R.string.app_hub_md5_failed);
                break;
            case -1:
                showTipDialog(R.string.app_hub_hard_download_failed);
                break;
            case 0:
                showTipDialog(R.string.app_is_latest_version);
                break;
            case 1:
                loadProgress(R.string.app_hub_hard_downloading);
                break;
            case 2:
                loadProgress(R.string.app_hub_on_update);
                break;
            case 201:
                showTipDialog(R.string.app_hub_update_success);
                break;
            case 202:
                showTipDialog(R.string.app_hub_update_failed);
                break;
            case 1001:
                showTipDialog(R.string.app_hub_no_net);
                break;
            case 1002:
                showTipDialog(R.string.app_hub_netting);
                break;
        }
    }

    @Override
    protected void onMsgReport(String moduleName, String methodName, int errno, String data) {
        super.onMsgReport(moduleName, methodName, errno, data);
        // Pushed messages are dropped while another screen is on top, so dialogs never open behind
        // it.
        if (!currentOnTop()) return;

        if ("version_mgmt".equals(moduleName)) {
            if ("request_gw_update".equals(methodName)) {
                try {
                    // optInt returns 0 when "update_state" is missing, which is then shown as
                    // "already the latest version"; malformed JSON is only logged.
                    onGatewayUpdate(new JSONObject(data).optInt("update_state"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("request_hub_update".equals(methodName)) {
                try {
                    onHubUpdate(new JSONObject(data).optInt("update_state"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void releaseResources() {

    }
}

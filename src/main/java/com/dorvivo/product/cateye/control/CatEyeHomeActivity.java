/*
 * Screen that runs one chain of callbacks. initView starts the presenter's login, and a connection
 * fetches the cat-eye list; the entry whose name equals the device MAC refreshes uid and bid.
 * queryCatEyeInfo then requests alarm and ring counts by bid and, only when the status cache
 * reports online, wakes the device by uid and asks for both kinds of info. Each info reply sets
 * isEE and alarmEnable, which refreshUi and the PIR button read. Child screens get uid, bid and
 * MAC from catEyeIntent, and the PIR and settings screens report back through onActivityResult.
 */
package com.dorvivo.product.cateye.control;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.CatEyeStatusCache;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeEEDeviceInfo;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.dorvivo.R;
import com.dorvivo.product.cateye.contract.CatEyeHomeContract;
import com.dorvivo.product.cateye.edit.BodySceneEEActivity;
import com.dorvivo.product.cateye.edit.CatEyeEEEditActivity;
import com.dorvivo.product.cateye.edit.CatEyeEditActivity;
import com.dorvivo.product.cateye.edit.CatEyePirActivity;
import com.dorvivo.product.cateye.edit.DisplayEEActivity;
import com.dorvivo.product.cateye.ptr.CatEyeHomePtr;
import com.dorvivo.product.cateye.record.CatEyeAlarmActivity;
import com.dorvivo.product.cateye.record.CatEyeCaptureActivity;
import com.dorvivo.product.cateye.record.CatEyeRecordActivity;

import java.util.List;

/**
 * 猫眼首页：登录猫眼服务器，唤醒后查询设备信息，显示在线状态、电量、信号、报警开关和各类消息数，
 * 进入视频通话、门铃记录、人体侦测与显示设置。打开时带 "device"（BwCatEye 设备）。
 * 设备 mac 为猫眼名称（序列号），uid 用于唤醒、通话和查询信息，bid（猫眼账号）用于消息和设置。
 * 两种猫眼的信息查询各有回复，收到 EE 信息即按 EE 猫眼处理。
 */
public class CatEyeHomeActivity extends BaseMvpActivity<CatEyeHomeContract.Ptr> implements CatEyeHomeContract.View {
    /**
     * Request codes that tell the PIR-screen result apart from the settings result.
     */
    private static final int REQUEST_BODY_SCENE = 1001;
    private static final int REQUEST_EDIT = 1002;

    private String catEyeMac;
    /**
     * Seeded from the device's product name and replaced by the server list when a matching entry
     * is found.
     */
    private String catEyeUid;
    private String catEyeBid;
    /**
     * False until an EE info reply arrives; each info reply overwrites it.
     */
    private boolean isEE;
    /**
     * Set by info replies and by the EE PIR screen's result.
     */
    private boolean alarmEnable;

    private TextView mTvStatus, mTvBattery, mTvWifi, mTvVersion, mTvAlarm;
    private TextView mTvRecordCount, mTvAlarmCount, mTvCaptureCount;
    private View mLlDisplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "device" extra must be present; without it the next line throws.
        Device device = getIntent().getParcelableExtra("device");
        catEyeMac = device.getDeviceMac();
        catEyeUid = device.getProductName();
        catEyeBid = device.getBindCatEye();
        setContentView(R.layout.app_activity_cat_eye_home);
        setTitle(device.getDeviceName());
        addRightText("设置", v -> toCatEyeEdit());
    }

    @Override
    public CatEyeHomeContract.Ptr bindPresenter() {
        return new CatEyeHomePtr(this);
    }

    @Override
    protected void initView() {
        mTvStatus = findViewById(R.id.tv_status);
        mTvBattery = findViewById(R.id.tv_battery);
        mTvWifi = findViewById(R.id.tv_wifi);
        mTvVersion = findViewById(R.id.tv_version);
        mTvAlarm = findViewById(R.id.tv_alarm_enable);
        mTvRecordCount = findViewById(R.id.tv_record_count);
        mTvAlarmCount = findViewById(R.id.tv_alarm_count);
        mTvCaptureCount = findViewById(R.id.tv_capture_count);
        mLlDisplay = findViewById(R.id.ll_display);
        // Login is the only call made here; every later step runs from presenter callbacks.
        getPresenter().checkToLogin(this);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_video_call).setOnClickListener(v -> toVideoCall());
        findViewById(R.id.ll_record).setOnClickListener(v -> toCatEyeScreen(CatEyeRecordActivity.class));
        findViewById(R.id.ll_alarm).setOnClickListener(v -> toCatEyeScreen(CatEyeAlarmActivity.class));
        findViewById(R.id.ll_capture).setOnClickListener(v -> toCatEyeScreen(CatEyeCaptureActivity.class));
        findViewById(R.id.ll_pir).setOnClickListener(v -> toPirSetting());
        mLlDisplay.setOnClickListener(v -> toCatEyeScreen(DisplayEEActivity.class));
    }

    @Override
    protected void refreshUi() {
        // Online state is read from the cache on each refresh and never stored here.
        boolean online = CatEyeStatusCache.getInstance().isOnline(catEyeMac);
        mTvStatus.setText(online ? "在线" : "离线");
        mTvStatus.setTextColor(getResources().getColor(online ? R.color.app_gw_online : R.color.app_gw_offline));
        mTvAlarm.setText(alarmEnable ? "已开启" : "已关闭");
        mLlDisplay.setVisibility(isEE ? View.VISIBLE : View.GONE);
        // The capture count is asked from the presenter by MAC on every refresh.
        mTvCaptureCount.setText(String.valueOf(getPresenter().getCaptureCount(catEyeMac)));
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * 唤醒后查询两种信息；消息数不需唤醒
     */
    private void queryCatEyeInfo() {
        // Refreshing first shows the cached online state before any reply arrives.
        refreshUi();
        getPresenter().getAlarmCounts(catEyeBid);
        getPresenter().getRecordCounts(catEyeBid);
        // When offline the counts are still requested, but no wake-up or info query runs, so
        // battery, signal and version stay as laid out.
        if (!CatEyeStatusCache.getInstance().isOnline(catEyeMac)) {
            return;
        }
        // The wake callback is moved onto the main thread before both info queries start.
        getPresenter().wakeUpCatEye(catEyeUid, 0, () -> runOnUiThread(() -> {
            getPresenter().getCateEyeDeviceInfoEE(catEyeUid);
            getPresenter().getCateEyeDeviceInfo(catEyeUid);
        }));
    }

    private void toVideoCall() {
        // Same cache check as queryCatEyeInfo, so a call never starts for a device the cache lists
        // as offline.
        if (!CatEyeStatusCache.getInstance().isOnline(catEyeMac)) {
            showToast("猫眼不在线");
            return;
        }
        Intent intent = new Intent(this, VideoCallActivity.class);
        intent.putExtra("catEyeUid", catEyeUid);
        intent.putExtra("catEyeMac", catEyeMac);
        startActivity(intent);
    }

    private void toPirSetting() {
        // The EE screen gets the current alarm flag and returns one; the other PIR screen returns
        // nothing, so alarmEnable does not change from it.
        if (isEE) {
            Intent intent = catEyeIntent(BodySceneEEActivity.class);
            intent.putExtra("enable", alarmEnable);
            startActivityForResult(intent, REQUEST_BODY_SCENE);
        } else {
            startActivity(catEyeIntent(CatEyePirActivity.class));
        }
    }

    /**
     * 设置页带本地最新的设备（名称、房间）；删除后以 2001 返回，首页随之关闭
     */
    private void toCatEyeEdit() {
        Device device = getIntent().getParcelableExtra("device");
        // The database copy wins, so edits saved earlier show; the intent copy is used when the
        // row is gone.
        Device inDb = BwSDK.getDeviceModule().queryDevice(device.getDeviceId());
        Intent intent = catEyeIntent(isEE ? CatEyeEEEditActivity.class : CatEyeEditActivity.class);
        intent.putExtra("device", inDb != null ? inDb : device);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    private void toCatEyeScreen(Class<?> cls) {
        startActivity(catEyeIntent(cls));
    }

    private Intent catEyeIntent(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("uid", catEyeUid);
        intent.putExtra("bid", catEyeBid);
        intent.putExtra("catEyeMac", catEyeMac);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a valid result updates the flag; a result without the extra keeps the current
        // value.
        if (requestCode == REQUEST_BODY_SCENE && !resultDataInValid(resultCode, data)) {
            alarmEnable = data.getBooleanExtra("enable", alarmEnable);
            refreshUi();
        } else if (requestCode == REQUEST_EDIT) {
            // Any other result, including back, falls through to reread the title.
            if (resultCode == 2001) {
                finish();
                return;
            }
            // The title is reread because the settings screen may have renamed the device; if the
            // row is gone the title stays.
            Device device = getIntent().getParcelableExtra("device");
            Device inDb = BwSDK.getDeviceModule().queryDevice(device.getDeviceId());
            if (inDb != null) {
                setTitle(inDb.getDeviceName());
            }
        }
    }

    // 逻辑层回调

    @Override
    public void onConnectCatEye() {
        loadProgress("正在连接猫眼服务器");
    }

    @Override
    public void onConnectCatEyeError(String errorMsg) {
        // Set directly, so the next refreshUi replaces it with online or offline.
        mTvStatus.setText("未连接");
        onErrorMsg(errorMsg);
    }

    @Override
    public void onCatEyeConnected() {
        // Connection progress is closed before the list request opens its own.
        dismissProgress(null);
        getPresenter().getCatEyeList();
    }

    @Override
    public void onCatEyeList(List<CatEye> catEyeList) {
        dismissProgress(null);
        // There is no break, so the last entry whose name equals the MAC wins; with no match the
        // intent's uid and bid stay and the query still runs.
        for (CatEye catEye : catEyeList) {
            if (TextUtils.equals(catEyeMac, catEye.getName())) {
                catEyeUid = catEye.getUid();
                catEyeBid = catEye.getBid();
            }
        }
        queryCatEyeInfo();
    }

    @Override
    public void onGetCatEyeListReq() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onQueryInfo() {
        loadProgress(R.string.loading);
        // The timer started here is removed by removeTimerDismissProgress when an info reply
        // arrives.
        addTimer();
    }

    @Override
    public void onCatEyeInfo(CatEyeDeviceInfo catEyeDeviceInfo) {
        removeTimerDismissProgress(null);
        isEE = false;
        // Only 1 means enabled; for example, 0 shows 已关闭.
        alarmEnable = catEyeDeviceInfo.getAlarmEnable() == 1;
        // The battery level is shown with a percent sign; for example, 80 gives 80%.
        mTvBattery.setText(catEyeDeviceInfo.getBatteryLevel() + "%");
        mTvWifi.setText(String.valueOf(catEyeDeviceInfo.getWifiLevel()));
        setTextValue(mTvVersion, catEyeDeviceInfo.getSwVersion(), getString(R.string.unknown));
        refreshUi();
    }

    @Override
    public void onCatEyeInfo(CatEyeEEDeviceInfo catEyeEEDeviceInfo) {
        removeTimerDismissProgress(null);
        isEE = true;
        // For EE models, a PIR state of 1 stands for alarm enabled.
        alarmEnable = catEyeEEDeviceInfo.getPir_stat() == 1;
        mTvBattery.setText(catEyeEEDeviceInfo.getBattery_level() + "%");
        mTvWifi.setText(String.valueOf(catEyeEEDeviceInfo.getWifi_level()));
        setTextValue(mTvVersion, catEyeEEDeviceInfo.getSw_version(), getString(R.string.unknown));
        refreshUi();
    }

    @Override
    public void onReadyToQuery() {
        // Same list fetch as after connecting, but without closing any progress first.
        getPresenter().getCatEyeList();
    }

    @Override
    public void onWakeUp(int type) {
        loadProgress("正在唤醒猫眼");
        // The wake progress is closed by the info reply through the timer removal.
        addTimer();
    }

    @Override
    public void onAlarmCount(int alarmCount) {
        mTvAlarmCount.setText(String.valueOf(alarmCount));
    }

    @Override
    public void onRecordCount(int ringCount) {
        mTvRecordCount.setText(String.valueOf(ringCount));
    }
}

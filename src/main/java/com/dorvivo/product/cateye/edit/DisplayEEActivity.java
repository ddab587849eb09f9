/*
 * Shows and changes the brightness, screen-on time and video resolution of an EE cat eye. Every
 * action, including the first info query in initView, goes through wakeUpToDoAction. That method
 * stops with an error if the cached status for catEyeMac is offline; otherwise it asks the
 * presenter to wake the device by uid and runs the action on the UI thread once woken. Settings
 * are sent by bid. The field behind each row changes only in its success callback, and then
 * refreshUi redraws.
 */
package com.dorvivo.product.cateye.edit;

import android.os.Bundle;
import android.widget.TextView;

import com.fentezo.baselib.cache.CatEyeStatusCache;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeEEDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.listdialog.DialogListItem;
import com.fentezo.uilibs.dialog.listdialog.ListCenterDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.dorvivo.R;
import com.dorvivo.product.cateye.contract.DisplayEEContract;
import com.dorvivo.product.cateye.ptr.DisplayEEPtr;

import java.util.ArrayList;
import java.util.List;

/**
 * EE 猫眼的显示设置：屏幕亮度（1 到 5 级，设备收到的是 0 到 4）、亮屏时长、视频清晰度。
 * 每次设置先唤醒猫眼，设备确认后才更新显示；打开时显示设备信息里的当前值。
 * 打开时带 "uid"（唤醒、查询用）、"bid"（设置用）、"catEyeMac"（在线状态用）。
 */
public class DisplayEEActivity extends BaseMvpActivity<DisplayEEContract.Ptr> implements DisplayEEContract.View {
    /**
     * Labels 1 to 5; the row position, 0 to 4, is what setScreenBright receives.
     */
    private static final String[] BRIGHTNESS = {"1", "2", "3", "4", "5"};
    private static final String[] TIMEOUTS = {"10秒", "15秒", "20秒", "30秒"};
    private static final String[] RESOLUTIONS = {"标清", "高清"};

    private String catEyeUid;
    private String catEyeBid;
    private String catEyeMac;
    /**
     * 未查到时为 -1
     */
    private int brightness = -1;
    /**
     * This and resolutionIndex are row positions in TIMEOUTS and RESOLUTIONS, as the device
     * reports them; both are -1 until onCatInfo.
     */
    private int timeoutIndex = -1;
    private int resolutionIndex = -1;

    private TextView mTvBrightness, mTvTimeout, mTvResolution;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        catEyeUid = getIntent().getStringExtra("uid");
        catEyeBid = getIntent().getStringExtra("bid");
        catEyeMac = getIntent().getStringExtra("catEyeMac");
        setContentView(R.layout.app_activity_display_ee);
        setTitle("显示设置");
    }

    @Override
    public DisplayEEContract.Ptr bindPresenter() {
        return new DisplayEEPtr(this);
    }

    @Override
    protected void initView() {
        mTvBrightness = findViewById(R.id.tv_brightness);
        mTvTimeout = findViewById(R.id.tv_screen_timeout);
        mTvResolution = findViewById(R.id.tv_resolution);
        // Type 0 makes onWakeUp show the loading text instead of the setting text.
        wakeUpToDoAction(0, () -> getPresenter().getCateEyeDeviceInfo(catEyeUid));
    }

    @Override
    protected void initListener() {
        // brightness holds 1 to 5, so 1 is subtracted to get the row to check; an unknown value of
        // -1 becomes -2, which checks no row.
        findViewById(R.id.ll_brightness).setOnClickListener(v -> showChoose("屏幕亮度", BRIGHTNESS, brightness - 1,
                which -> wakeUpToDoAction(1, () -> getPresenter().setScreenBright(catEyeBid, which))));
        findViewById(R.id.ll_screen_timeout).setOnClickListener(v -> showChoose("亮屏时长", TIMEOUTS, timeoutIndex,
                which -> wakeUpToDoAction(2, () -> getPresenter().setScreenTimeout(catEyeBid, which))));
        findViewById(R.id.ll_resolution).setOnClickListener(v -> showChoose("视频清晰度", RESOLUTIONS, resolutionIndex,
                which -> wakeUpToDoAction(3, () -> getPresenter().setResolution(catEyeBid, which))));
    }

    @Override
    protected void refreshUi() {
        // Unknown values are passed to setTextValue as null.
        setTextValue(mTvBrightness, brightness < 0 ? null : String.valueOf(brightness));
        setTextValue(mTvTimeout, timeoutIndex < 0 ? null : TIMEOUTS[timeoutIndex]);
        setTextValue(mTvResolution, resolutionIndex < 0 ? null : RESOLUTIONS[resolutionIndex]);
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * type：0 查询，1 亮度，2 亮屏时长，3 清晰度
     */
    private void wakeUpToDoAction(int type, IWakeUpListener listener) {
        if (!CatEyeStatusCache.getInstance().isOnline(catEyeMac)) {
            onErrorMsg("猫眼不在线");
            return;
        }
        // Wrapped in runOnUiThread so the action, which starts presenter calls that update views,
        // runs on the main thread whatever thread the wake callback uses.
        getPresenter().wakeUpCatEye(catEyeUid, type, () -> runOnUiThread(listener::onWakeUp));
    }

    private void showChoose(String title, String[] names, int checked, OnChoose onChoose) {
        List<DialogListItem> items = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            items.add(new DialogListItem(String.valueOf(i), names[i], i == checked));
        }
        ListCenterDialog dialog = PopViewHelper.getListDialog(this, title, items);
        dialog.setOnItemClickListener((d, which) -> {
            d.dismiss();
            onChoose.onChoose(which);
        });
        dialog.show();
    }

    private interface OnChoose {
        void onChoose(int which);
    }

    // 逻辑层回调

    @Override
    public void onQuery() {
        loadProgress(R.string.loading);
        addTimer();
    }

    @Override
    public void onCatInfo(CatEyeEEDeviceInfo catEyeDeviceInfo) {
        removeTimerDismissProgress(null);
        // Converts the device's 0-based level to the 1-based label; for example, lcd_lum 0 shows
        // 1.
        brightness = catEyeDeviceInfo.getLcd_lum() + 1;
        // Timeout and resolution are stored as reported and used directly as array positions.
        timeoutIndex = catEyeDeviceInfo.getLcd_timeout();
        resolutionIndex = catEyeDeviceInfo.getCamera_resolution();
        refreshUi();
    }

    @Override
    public void onDisplaySetReq() {
        loadProgress(R.string.app_in_setting);
        addTimer();
    }

    @Override
    public void onScreenBrightSet(int brightness, boolean success) {
        removeTimerDismissProgress(null);
        if (success) {
            // Stored exactly as the callback reports it.
            this.brightness = brightness;
            refreshUi();
        } else {
            showToast("操作失败");
        }
    }

    @Override
    public void onScreenTimeoutSet(int timeoutIndex, boolean success) {
        removeTimerDismissProgress(null);
        if (success) {
            this.timeoutIndex = timeoutIndex;
            refreshUi();
        } else {
            showToast("操作失败");
        }
    }

    @Override
    public void onResolutionSet(int indexRes, boolean success) {
        removeTimerDismissProgress(null);
        if (success) {
            resolutionIndex = indexRes;
            refreshUi();
        } else {
            showToast("操作失败");
        }
    }

    @Override
    public void onWakeUp(int type) {
        // Type 0 is the initial query; types 1 to 3 are settings.
        loadProgress(type == 0 ? getString(R.string.loading) : getString(R.string.app_in_setting));
    }
}

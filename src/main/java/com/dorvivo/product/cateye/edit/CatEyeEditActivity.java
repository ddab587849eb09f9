/*
 * Shows and edits one cat eye's settings: nickname, room, battery, Wi-Fi level, firmware version,
 * doorbell light and ring tone, plus firmware upgrade, reboot and delete. initView loads the
 * locally stored cat eye and asks the presenter to log in. The connect and list callbacks then
 * replace catEye, catEyeUid and catEyeBid with the entry whose name matches catEyeMac, and only
 * after that is device info queried. Light, ring tone, upgrade and reboot commands are sent only
 * after an online check. Each reply callback closes its progress dialog and copies the confirmed
 * value into the fields that refreshUi draws. Name and room edits hold the requested value in a
 * pending field until the success callback applies it to device.
 */
package com.dorvivo.product.cateye.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.CatEyeStatusCache;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeDeviceInfo;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.dialog.listdialog.DialogListItem;
import com.fentezo.uilibs.dialog.listdialog.ListCenterDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.SelectorUtils;
import com.dorvivo.R;
import com.dorvivo.product.cateye.contract.CatEyeEditContract;
import com.dorvivo.product.cateye.ptr.CatEyeEditPtr;
import com.dorvivo.room.ui.ChooseRoomActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 猫眼设置：名称（云端昵称与本地名称）、房间（只存本地）、设备信息、门铃灯、门铃铃声，固件升级、
 * 重启和删除。打开时带 "device"（BwCatEye 设备）、"uid"（查询信息用）、"bid"（名称、删除和设置用）、
 * "catEyeMac"（猫眼名称，在线状态与房间用）。删除后以 2001 返回。
 */
public class CatEyeEditActivity extends BaseMvpActivity<CatEyeEditContract.Ptr> implements CatEyeEditContract.View {
    /**
     * Request code for ChooseRoomActivity; onActivityResult handles only results that carry this
     * code.
     */
    private static final int REQUEST_ROOM = 1000;
    /**
     * The row picked in the dialog is sent unchanged as the tone number, and the number the device
     * reports is used as the index back into this array.
     */
    private static final String[] RING_TONES = {"铃声一", "铃声二", "铃声三", "铃声四"};

    private Device device;
    /**
     * This and catEyeBid start from the intent extras and are replaced in onCatEyeList when a
     * listed cat eye's name equals catEyeMac.
     */
    private String catEyeUid;
    private String catEyeBid;
    private String catEyeMac;
    /**
     * Local record from queryCatEyeInfo. It may be null, and then no device info is queried unless
     * the cloud list supplies a match.
     */
    private CatEye catEye;

    /**
     * Changed only by device replies (onCatInfo, onDoorbellLightSwitch), so a click asks for the
     * opposite of the last confirmed state.
     */
    private boolean lightOn;
    /**
     * 未查询到时为 -1
     */
    private int ringTone = -1;
    /**
     * Trimmed name awaiting confirmation; it is written into device only when onCatEyeEditNameBack
     * reports success.
     */
    private String pendingName;
    /**
     * Room id chosen in ChooseRoomActivity and applied to device in onCatEyeRoomEditSuccess; -1 if
     * the result carried no roomId.
     */
    private int pendingRoomId = -1;

    private TextView mTvName, mTvRoom, mTvBattery, mTvWifi, mTvVersion, mTvLight, mTvRingTone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = getIntent().getParcelableExtra("device");
        catEyeUid = getIntent().getStringExtra("uid");
        catEyeBid = getIntent().getStringExtra("bid");
        catEyeMac = getIntent().getStringExtra("catEyeMac");
        setContentView(R.layout.app_activity_cat_eye_edit);
        setTitle("猫眼设置");
    }

    @Override
    public CatEyeEditContract.Ptr bindPresenter() {
        return new CatEyeEditPtr(this);
    }

    @Override
    protected void initView() {
        mTvName = findViewById(R.id.tv_name);
        mTvRoom = findViewById(R.id.tv_room);
        mTvBattery = findViewById(R.id.tv_battery);
        mTvWifi = findViewById(R.id.tv_wifi);
        mTvVersion = findViewById(R.id.tv_version);
        mTvLight = findViewById(R.id.tv_light);
        mTvRingTone = findViewById(R.id.tv_ring_tone);
        Button btnDel = findViewById(R.id.btn_delete);
        SelectorUtils.setBwRedBtnSelector(this, btnDel);
        // device is dereferenced here, so the "device" extra must be present. The local record is
        // loaded before login, so queryDeviceInfo has a cat eye to use even if the cloud list
        // lacks this one.
        catEye = getPresenter().queryCatEyeInfo(device.getDeviceId());
        // Login results arrive through onCatEyeConnected or onReadyToQuery, and both of them
        // request the cat eye list.
        getPresenter().checkToLogin(this);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.ll_name).setOnClickListener(v -> showNameEditDialog());
        findViewById(R.id.ll_room).setOnClickListener(v -> toChooseRoom());
        findViewById(R.id.ll_light).setOnClickListener(v -> {
            if (checkOnline()) {
                loadProgress(R.string.app_in_setting);
                addTimer();
                getPresenter().switchDoorbellLight(catEyeBid, !lightOn);
            }
        });
        // A ringTone of -1, or any value outside 0 to 3, leaves no row checked in the dialog.
        findViewById(R.id.ll_ring_tone).setOnClickListener(v -> showChoose("门铃铃声", RING_TONES, ringTone, which -> {
            if (checkOnline()) {
                loadProgress(R.string.app_in_setting);
                addTimer();
                getPresenter().setDoorbellRingTone(catEyeBid, which);
            }
        }));
        findViewById(R.id.btn_update).setOnClickListener(v -> showConfirm("是否升级猫眼固件？", () -> {
            if (checkOnline()) {
                getPresenter().updateCatEye(catEyeBid);
            }
        }));
        findViewById(R.id.btn_reboot).setOnClickListener(v -> showConfirm("是否重启猫眼？", () -> {
            if (checkOnline()) {
                getPresenter().rebootCatEye(catEyeBid);
            }
        }));
        // Unlike the other device commands, delete is not gated by checkOnline.
        findViewById(R.id.btn_delete).setOnClickListener(v -> showConfirm(getString(R.string.app_if_to_del_device) + device.getDeviceName(),
                () -> getPresenter().delCatEye(device.getDeviceId(), catEyeBid, "")));
    }

    @Override
    protected void refreshUi() {
        setTextValue(mTvName, device.getDeviceName());
        setTextValue(mTvRoom, device.getRoomName());
        mTvLight.setText(lightOn ? "已开启" : "已关闭");
        // Guards the array lookup. ringTone -1 (not yet queried), or for example 5 from the
        // device, gives null instead of an ArrayIndexOutOfBoundsException.
        setTextValue(mTvRingTone, ringTone >= 0 && ringTone < RING_TONES.length ? RING_TONES[ringTone] : null);
    }

    @Override
    protected void releaseResources() {

    }

    private boolean checkOnline() {
        if (!CatEyeStatusCache.getInstance().isOnline(catEyeMac)) {
            showToast("猫眼不在线");
            return false;
        }
        return true;
    }

    /**
     * 在线时查询设备信息；本地和云端都没有该猫眼时不查询
     */
    private void queryDeviceInfo() {
        if (catEye != null && CatEyeStatusCache.getInstance().isOnline(catEyeMac)) {
            getPresenter().getCateEyeDeviceInfo(catEye);
        }
    }

    private void showNameEditDialog() {
        EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        editDialog.setTitle(getString(R.string.remark_name)).setTip(getString(R.string.no_more_than_12)).setEditText(device.getDeviceName()).setOnNegativeClick(getString(R.string.cancel), (dialog, which) -> {
            dialog.dismiss();
        }).setOnPositiveClick(getString(R.string.confirm), (dialog, which) -> {
            String edit = editDialog.getEditStr();
            if (checkInputAndToast(edit)) {
                dialog.dismiss();
                // Stored trimmed, so the success callback shows exactly the name that was sent.
                pendingName = edit.trim();
                getPresenter().editName(device.getDeviceId(), catEyeBid, pendingName);
            }
        });
        editDialog.show();
    }

    private void toChooseRoom() {
        Intent intent = new Intent(this, ChooseRoomActivity.class);
        intent.putExtra("selectRoomId", device.getRoomId());
        startActivityForResult(intent, REQUEST_ROOM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ROOM && !resultDataInValid(resultCode, data)) {
            pendingRoomId = data.getIntExtra("roomId", -1);
            // Room edits are keyed by catEyeMac, and the id goes out as a string; for example,
            // room 3 is sent as "3".
            getPresenter().editRoom(catEyeMac, 0, String.valueOf(pendingRoomId));
        }
    }

    /**
     * Builds one item per name, keyed by its position as a string, and marks the item equal to
     * checked. After closing the dialog it hands the clicked position to onChoose. A checked value
     * of -1 marks no item.
     */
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

    /**
     * Cancel only dismisses the dialog; confirm dismisses it and then runs onConfirm.
     */
    private void showConfirm(String msg, Runnable onConfirm) {
        PopViewHelper.getTipDialog(this, getString(R.string.tip), msg, getString(R.string.cancel), getString(R.string.confirm),
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    dialog.dismiss();
                    onConfirm.run();
                }).show();
    }

    private interface OnChoose {
        void onChoose(int which);
    }

    // 逻辑层回调

    @Override
    public void onConnectCatEye() {
        loadProgress("正在连接猫眼服务器");
    }

    @Override
    public void onConnectCatEyeError(String errorMsg) {
        onErrorMsg(errorMsg);
    }

    @Override
    public void onCatEyeConnected() {
        // Clears the connect progress before getCatEyeList opens its own loading progress through
        // onGetCatEyeListReq.
        dismissProgress(null);
        getPresenter().getCatEyeList();
    }

    @Override
    public void onReadyToQuery() {
        getPresenter().getCatEyeList();
    }

    @Override
    public void onGetCatEyeListReq() {
        loadProgress(R.string.loading);
    }

    /**
     * 按猫眼名称找到本猫眼，更新 uid 与账号后查询设备信息
     */
    @Override
    public void onCatEyeList(List<CatEye> catEyeList) {
        dismissProgress(null);
        // Scans the whole list without breaking, so if several entries share the name the last one
        // wins. With no match, the local catEye and the intent's uid and bid stay in use.
        for (CatEye eye : catEyeList) {
            if (TextUtils.equals(catEyeMac, eye.getName())) {
                catEye = eye;
                catEyeUid = eye.getUid();
                catEyeBid = eye.getBid();
            }
        }
        // Runs even when nothing matched, relying on queryDeviceInfo's null and online checks.
        queryDeviceInfo();
    }

    @Override
    public void onInfoQuery() {
        loadProgress(R.string.loading);
        addTimer();
    }

    @Override
    public void onCatInfo(CatEyeDeviceInfo catEyeDeviceInfo) {
        removeTimerDismissProgress(null);
        // For example, battery 80 shows "80%"; the Wi-Fi level is shown as a bare number.
        mTvBattery.setText(catEyeDeviceInfo.getBatteryLevel() + "%");
        mTvWifi.setText(String.valueOf(catEyeDeviceInfo.getWifiLevel()));
        setTextValue(mTvVersion, catEyeDeviceInfo.getSwVersion(), getString(R.string.unknown));
        // Only a reported value of 1 counts as on.
        lightOn = catEyeDeviceInfo.getDoorbellLight() == 1;
        // Stored without a range check; refreshUi handles values outside RING_TONES.
        ringTone = catEyeDeviceInfo.getDoorbellRing();
        refreshUi();
    }

    /**
     * 设置入口在猫眼首页（人体侦测），这里没有单独的配置页
     */
    @Override
    public void onCatEyeConfig() {

    }

    @Override
    public void onCatEyeNameEdit() {
        loadProgress(R.string.editing);
        addTimer();
    }

    @Override
    public void onCatEyeEditNameBack(boolean success) {
        removeTimerDismissProgress(null);
        if (success) {
            device.setDeviceName(pendingName);
            refreshUi();
        } else {
            showToast("修改名称失败");
        }
    }

    @Override
    public void onCatEyeRoomEdit() {
        loadProgress(R.string.editing);
    }

    @Override
    public void onCatEyeRoomEditSuccess(int type, String roomName) {
        // This room edit starts no timer, so the plain dismissProgress is used.
        dismissProgress(null);
        device.setRoomId(pendingRoomId);
        device.setRoomName(roomName);
        refreshUi();
    }

    @Override
    public void onDoorbellLightSwitch(boolean lightOn, boolean success) {
        removeTimerDismissProgress(null);
        if (success) {
            // Uses the state reported by the callback rather than toggling the field.
            this.lightOn = lightOn;
            refreshUi();
        } else {
            showToast("操作失败");
        }
    }

    @Override
    public void onRingToneSetting(int toneId, boolean success) {
        removeTimerDismissProgress(null);
        if (success) {
            ringTone = toneId;
            refreshUi();
        } else {
            showToast("操作失败");
        }
    }

    @Override
    public void onCatEyeUpdateReq() {
        loadProgress(R.string.executing);
        addTimer();
    }

    /**
     * 结果码为 1 时设备已开始升级
     */
    @Override
    public void onCatEyeUpdate(int result) {
        removeTimerDismissProgress(null);
        showToast(result == 1 ? "猫眼已开始升级" : "升级失败");
    }

    @Override
    public void onRebootReq() {
        loadProgress(R.string.executing);
        addTimer();
    }

    @Override
    public void onReboot(boolean success) {
        removeTimerDismissProgress(null);
        showToast(success ? "猫眼正在重启" : "重启失败");
    }

    @Override
    public void onCatEyeDelReq() {
        loadProgress(R.string.in_deling);
        addTimer();
    }

    @Override
    public void onCatEyeDel(boolean success) {
        if (success) {
            // On success, setResult and finish run in the dismiss callback, after the progress
            // dialog closes; on failure the screen stays open.
            removeTimerDismissProgress(dialog -> {
                setResult(2001);
                finish();
            });
        } else {
            removeTimerDismissProgress(null);
            showToast("删除失败");
        }
    }
}

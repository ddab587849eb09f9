/*
 * Shows one device's details and lets the user change its name and room locally, then send
 * everything in one save or delete the device. initView loads the device through the presenter,
 * fills each row and asks whether OTA is supported. That answer decides whether the update row
 * shows and whether its state is queried. The update row's text is its state: showUpdateState sets
 * it from server answers and reports, and the click handler reads it back. Message reports refresh
 * the version row and update state for this deviceId.
 */
package com.dorvivo.product.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ProductAttrHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorvivo.R;
import com.dorvivo.product.common.contract.DeviceEditContract;
import com.dorvivo.product.common.ptr.DeviceEditPtr;
import com.dorvivo.room.ui.ChooseRoomActivity;

import java.util.List;

/**
 * 设备编辑界面：名称、类型、房间、固件版本与升级、MAC，保存和删除。
 * 打开时带 "deviceId"；保存成功返回 2000，删除成功返回 2001。
 * 子类可重写 setContentView 换成包含同样控件的布局，重写 deviceAttrCanEdit / showAttrChooseDialog 让类型可改。
 */
public class BaseDeviceEditActivity extends BaseMvpActivity<DeviceEditContract.Ptr> implements DeviceEditContract.View {
    /**
     * Request code that onActivityResult matches in order to take the chosen room.
     */
    private static final int REQUEST_CHOOSE_ROOM = 1000;
    /**
     * These strings are both the label and the state read by the click handler, so changing one
     * changes which taps do anything.
     */
    private static final String UPDATE_CHECK = "检查更新";
    private static final String UPDATE_CANCEL = "取消升级";
    private static final String UPDATE_RUNNING = "正在升级";

    private TextView mTvDeviceName, mTvDeviceAttr, mTvRoomName, mTvVersion, mTvDeviceMac, mTvDevUpdate;
    private View mTvEditName, mTvEditAttr, mTvEditRoom;
    private Button mBtnSave, mBtnDel;

    protected int deviceId;
    /**
     * The device being edited. Name and room edits change only this object, and only editCommit
     * sends it.
     */
    protected Device device;
    /**
     * 当前显示的软件版本，设备信息上报时用来判断升级是否完成
     */
    private String softVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives -1, which is still passed to queryDevice. A null device then
        // closes the screen in initView.
        deviceId = getIntent().getIntExtra("deviceId", -1);
        setContentView(R.layout.app_activity_device_edit);
    }

    @Override
    public DeviceEditContract.Ptr bindPresenter() {
        return new DeviceEditPtr(this);
    }

    @Override
    protected void initView() {
        mTvDeviceName = findViewById(R.id.tv_device_name);
        mTvDeviceAttr = findViewById(R.id.tv_device_attr);
        mTvRoomName = findViewById(R.id.tv_room_name);
        mTvVersion = findViewById(R.id.tv_version);
        mTvDeviceMac = findViewById(R.id.tv_device_mac);
        mTvDevUpdate = findViewById(R.id.tv_device_update);
        mTvEditName = findViewById(R.id.tv_name_edit);
        mTvEditAttr = findViewById(R.id.tv_attr_edit);
        mTvEditRoom = findViewById(R.id.tv_room_edit);
        mBtnSave = findViewById(R.id.btn_save);
        mBtnDel = findViewById(R.id.btn_delete);

        device = getPresenter().queryDevice(deviceId);
        // On a missing device the screen shows a toast and finishes, and neither the rows nor the
        // OTA check run.
        if (device == null) {
            showToast("设备不存在");
            finish();
            return;
        }
        // The answer comes back in onDeviceSupportOTAResp, which decides whether the update row
        // shows at all.
        getPresenter().toJudgeDeviceSupportOTA(device);
        refreshDeviceName(device.getDeviceName());
        refreshDeviceAttr();
        refreshRoomName(device.getRoomName());
        refreshDeviceVersion(device);
        setTextValue(mTvDeviceMac, device.getDeviceMac(), getString(R.string.unknown));
    }

    @Override
    protected void initListener() {
        mTvEditName.setOnClickListener(v -> showEditNameDialog());
        mTvEditRoom.setOnClickListener(v -> toRoomChooseActivity());
        mBtnSave.setOnClickListener(v -> checkCommitParams());
        mBtnDel.setOnClickListener(v -> showDelTip());
        mTvDevUpdate.setOnClickListener(v -> {
            // 文字即升级状态：只有“检查更新”“取消升级”可点
            String state = mTvDevUpdate.getText().toString();
            if (UPDATE_CANCEL.equals(state)) {
                getPresenter().cancelUpdate(deviceId);
            } else if (UPDATE_CHECK.equals(state)) {
                showDeviceUpdateTip();
            }
        });
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    protected void refreshDeviceName(String deviceName) {
        setTitle(deviceName);
        setTextValue(mTvDeviceName, deviceName);
    }

    protected void refreshRoomName(String roomName) {
        setTextValue(mTvRoomName, roomName);
    }

    protected void refreshDeviceAttr() {
        String attr = device.getDeviceAttr();
        if (attr == null) {
            mTvDeviceAttr.setText(R.string.unknown);
        } else {
            mTvDeviceAttr.setText(ProductAttrHelper.getDeviceTypeByAttr(device.getProductType(), device.getDeviceModel(), attr));
        }
        // Both the edit row's visibility and its click go through the overridable hooks, so a
        // subclass that allows edits only overrides those two.
        mTvEditAttr.setVisibility(deviceAttrCanEdit(device) ? View.VISIBLE : View.GONE);
        mTvEditAttr.setOnClickListener(v -> showAttrChooseDialog(device));
    }

    /**
     * 型号和版本，缺的部分显示 "**"，如 "SL301  v1.0.1.0.3"
     */
    protected void refreshDeviceVersion(Device device) {
        // Example: hard version "1.0", empty soft version and model "SL301" give "SL301  v1.0.**".
        // With no model the row shows only "v1.0.**".
        String hardVersion = TextUtils.isEmpty(device.getHardVersion()) ? "**" : device.getHardVersion();
        // Stored with the same "**" placeholder that onMsgReport applies, so an empty version on
        // both sides does not count as a change.
        softVersion = TextUtils.isEmpty(device.getSoftVersion()) ? "**" : device.getSoftVersion();
        String version = "v" + hardVersion + "." + softVersion;
        String model = device.getDeviceModel();
        setTextValue(mTvVersion, TextUtils.isEmpty(model) ? version : model + "  " + version);
    }

    /**
     * 类型是否可改，默认不可改
     */
    protected boolean deviceAttrCanEdit(Device device) {
        return false;
    }

    protected void showAttrChooseDialog(Device device) {

    }

    /**
     * 修改后只改本地的 device，保存时才提交
     */
    private void showEditNameDialog() {
        EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        editDialog.setTitle(getString(R.string.remark_name))
                .setTip(getString(R.string.no_more_than_12))
                .setEditText(device.getDeviceName())
                .setOnNegativeClick(getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .setOnPositiveClick(getString(R.string.confirm), (dialog, which) -> {
                    String input = editDialog.getEditStr();
                    // checkInputToText decides whether the input is accepted; when it rejects the
                    // input the dialog stays open.
                    if (checkInputToText(mTvDeviceName, input)) {
                        // Spaces are removed only in the stored name, e.g. "Hall Lamp" is saved as
                        // "HallLamp".
                        device.setDeviceName(input.replace(" ", ""));
                        dialog.dismiss();
                    }
                });
        editDialog.show();
    }

    private void toRoomChooseActivity() {
        Intent intent = new Intent(this, ChooseRoomActivity.class);
        intent.putExtra("selectRoomId", device.getRoomId());
        startActivityForResult(intent, REQUEST_CHOOSE_ROOM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code with data that passes resultDataInValid updates the room. A
        // missing roomId extra becomes -1.
        if (requestCode == REQUEST_CHOOSE_ROOM && !resultDataInValid(resultCode, data)) {
            device.setRoomId(data.getIntExtra("roomId", -1));
            device.setRoomName(data.getStringExtra("roomName"));
            refreshRoomName(device.getRoomName());
        }
    }

    protected void checkCommitParams() {
        // Only an empty name blocks saving; the room and other fields are sent as they are.
        if (TextUtils.isEmpty(device.getDeviceName())) {
            showToast("请输入设备名称");
            return;
        }
        getPresenter().editCommit(device);
    }

    private void showDelTip() {
        PopViewHelper.getTipDialog(this, getString(R.string.tip),
                getString(R.string.app_if_to_del_device) + device.getDeviceName(),
                getString(R.string.cancel), getString(R.string.confirm),
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    dialog.dismiss();
                    // Deletes by the id from the intent, not by the local device object.
                    getPresenter().deleteDevice(deviceId);
                }).show();
    }

    private void showDeviceUpdateTip() {
        PopViewHelper.getTipDialog(this, getString(R.string.app_update_firmware), "是否检查更新该设备固件版本？",
                getString(R.string.cancel), getString(R.string.confirm),
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    dialog.dismiss();
                    getPresenter().updateDevice(deviceId);
                }).show();
    }

    /**
     * 按升级状态显示：1、5 可取消，2 升级中，其余可检查更新
     */
    private void showUpdateState(int state) {
        if (state == 1 || state == 5) {
            mTvDevUpdate.setText(UPDATE_CANCEL);
            mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.colorPrimary));
        } else if (state == 2) {
            mTvDevUpdate.setText(UPDATE_RUNNING);
            mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.red));
        } else {
            // Any other value, including the 0 used after a cancel or a finished upgrade, shows
            // UPDATE_CHECK so the row can be tapped again.
            mTvDevUpdate.setText(UPDATE_CHECK);
            mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.colorPrimary));
        }
    }

    // 逻辑层回调

    @Override
    public void onDeviceDelRequest() {
        loadProgress(R.string.in_deling);
    }

    @Override
    public void onDeviceDel() {
        // setResult and finish are handed to dismissProgress as its callback rather than run
        // immediately.
        dismissProgress(dialog -> {
            setResult(2001);
            finish();
        });
    }

    @Override
    public void onEditCommitRequest() {
        loadProgress(R.string.editing);
    }

    @Override
    public void onEditCommit() {
        // The toast, the result code and finish all wait for the dismissProgress callback.
        dismissProgress(dialog -> {
            showToast("保存成功");
            setResult(2000);
            finish();
        });
    }

    @Override
    public void onDeviceSupportOTAResp(boolean isSupport) {
        if (isSupport) {
            mTvDevUpdate.setVisibility(View.VISIBLE);
            // The status query runs only when OTA is supported. Otherwise the update row stays
            // hidden and no state is set.
            getPresenter().queryUpdateStatus(deviceId);
        } else {
            mTvDevUpdate.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDeviceUpdateReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onDeviceUpdate(int deviceId, int status, String message) {
        dismissProgress(dialog -> {
            showToast(message);
            // The status from the server answer becomes the row's state, and its message is shown
            // unchanged.
            showUpdateState(status);
        });
    }

    @Override
    public void onCancelUpdateReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onCancelUpdateSuccess() {
        dismissProgress(dialog -> {
            showToast("取消成功");
            // 0 falls into the default branch, which restores UPDATE_CHECK.
            showUpdateState(0);
        });
    }

    @Override
    public void onQueryUpdateStatusReq() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onQueryUpdateStatusSuccess(List<DeviceUpdate> updateList) {
        dismissProgress(null);
        // Default 0 means UPDATE_CHECK when the list has no entry for this device. With several
        // matching entries the last one wins.
        int state = 0;
        for (DeviceUpdate update : updateList) {
            if (update.getDevice_id() == deviceId) {
                state = update.getUpdate_state();
            }
        }
        showUpdateState(state);
    }

    @Override
    public void onBindDeviceInfo(int bindDeviceId) {

    }

    /**
     * 设备信息上报（升级完成后版本变化）与升级进度上报
     */
    @Override
    protected void onMsgReport(String module, String event, int code, String jsonData) {
        super.onMsgReport(module, event, code, jsonData);
        if ("device_mgmt".equals(module) && "dev_info_report".equals(event)) {
            // A null from getNeedDeviceReport for this deviceId stops handling before the database
            // is read.
            if (getNeedDeviceReport(jsonData, deviceId) == null) {
                return;
            }
            // The new values are read from the local database rather than from the JSON, so the
            // rows show what was stored.
            Device dbDevice = getPresenter().queryDevice(deviceId);
            if (dbDevice == null) {
                return;
            }
            // Runs on the UI thread because it changes views.
            runOnUiThread(() -> {
                // A changed soft version counts as a finished upgrade and resets the row. Example:
                // shown "1.0.3" and stored "1.0.4" reset it, while equal strings leave the state
                // alone. The comparison must come before refreshDeviceVersion overwrites
                // softVersion.
                if (!TextUtils.equals(TextUtils.isEmpty(dbDevice.getSoftVersion()) ? "**" : dbDevice.getSoftVersion(), softVersion)) {
                    showUpdateState(0);
                }
                refreshDeviceVersion(dbDevice);
                setTextValue(mTvDeviceMac, dbDevice.getDeviceMac(), getString(R.string.unknown));
            });
        } else if ("version_mgmt".equals(module) && "request_device_update".equals(event)) {
            JsonObject report = JsonParser.parseString(jsonData).getAsJsonObject();
            JsonElement list = report.get("device_list");
            // A missing or non-array device_list ends handling.
            if (list == null || !list.isJsonArray()) {
                return;
            }
            JsonArray deviceList = list.getAsJsonArray();
            for (JsonElement element : deviceList) {
                JsonObject item = element.getAsJsonObject();
                // Only the first entry for this deviceId is used: its update_state is applied on
                // the UI thread, and the loop stops there.
                if (item.get("device_id").getAsInt() == deviceId) {
                    int state = item.get("update_state").getAsInt();
                    runOnUiThread(() -> showUpdateState(state));
                    break;
                }
            }
        }
    }
}

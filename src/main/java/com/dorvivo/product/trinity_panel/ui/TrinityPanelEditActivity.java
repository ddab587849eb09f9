/*
 * Runs the edit screen for one panel device: it loads the device record and its gateway choices
 * from the local database, shows name, type, room, version and MAC, and lets the user rename,
 * move, delete or save it. It also binds the panel to child devices under one selected AC gateway.
 * Work goes through the presenter, and results come back as the View callbacks below, each usually
 * paired with a request callback that opens a progress dialog. Firmware upgrade state lives in the
 * text of mTvDevUpdate; server pushes, status queries and the click handler all read or set that
 * text. The screen finishes with result 2000 after a save or bind and 2001 after a delete.
 */
package com.dorvivo.product.trinity_panel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.device.message.common.DevBindMsg;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.functionmodule.version.message.resp.DeviceUpdateRespMsg2;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ProductAttrHelper;
import com.fentezo.uilibs.utils.SelectorUtils;
import com.fentezo.uilibs.utils.ToastUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dorvivo.R;
import com.dorvivo.product.trinity_panel.adapter.AcGatewayChildDevListAdapter;
import com.dorvivo.product.trinity_panel.contract.TrinityPanelEditContract;
import com.dorvivo.product.trinity_panel.dialog.AcGatewayDevBottomSheetDialog;
import com.dorvivo.product.trinity_panel.ptr.TrinityPanelEditPtr;
import com.dorvivo.room.ui.ChooseRoomActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * View side of the MVP pair whose presenter is created in bindPresenter; getPresenter() is first
 * used in initView.
 */
public class TrinityPanelEditActivity extends BaseMvpActivity<TrinityPanelEditContract.Ptr>
        implements TrinityPanelEditContract.View {


    private TextView mTvDeviceName, mTvDeviceAttr, mTvDeviceRoomName, mTvDeviceMac;
    private ImageView mIvEditDeviceName, mIvEditDeviceAttr, mIvEditRoom;
    private Button mBtnDel, mBtnSave;
    /**
     * The record being edited; rename and room choice change it in memory, and save sends it
     * through editCommit.
     */
    protected Device device;

    /**
     * Drawn from the launching intent; every presenter request is keyed by it.
     */
    protected int deviceId;
    private String softVersion;//设备固件版本号

    private TextView tvAcGatewayName;
    private ImageView ivGatewayEdit;
    /**
     * Lists the gateways in acGatewayDecList; picking one reloads the child list and the bind
     * query.
     */
    private AcGatewayDevBottomSheetDialog acGatewayDevBottomSheetDialog;
    //单火线灯的所属零火网关设备
    protected Device acGatewayDev;
    //零火网关列表
    private List<Device> acGatewayDecList = new ArrayList<>();
    //零火网关下的单火线灯
    private List<Device> acGatewayChildDecList = new ArrayList<>();
    //单火线灯的所属零火网关设备的ID
    protected int acGatewayDevId;
    /**
     * Shows the children of the current gateway with a checkbox each; its rows are the same Device
     * objects kept in acGatewayChildDecList.
     */
    private AcGatewayChildDevListAdapter acGatewayChildDevListAdapter;
    /**
     * Devices the user has checked; this list goes to bindTrinityDevice after a successful edit
     * commit.
     */
    private List<Device> selectedAcGatewayChildDevs = new ArrayList<>();
    private RecyclerView acGatewayChildDevRecycler;
    /**
     * Bound device IDs parsed from the bind query reply; this list goes to editCommit.
     */
    private List<Integer> selectedAcGatewayChildDeviceIds = new ArrayList<>();

    protected TextView mTvDeviceVersion;

    /**
     * Its text doubles as upgrade state: the click handler picks cancel or check by comparing the
     * shown label.
     */
    private TextView mTvDevUpdate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 marks a missing extra. initView then stops before loading the device.
        deviceId = getIntent().getIntExtra("deviceId", -1);
        setContentView(R.layout.app_activity_trinity_panel_edit);
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void initView() {
        // Filled before the bottom sheet is built below, so the sheet gets the loaded gateway
        // list.
        queryAcGatewayInDatabase();
        mTvDevUpdate = findViewById(R.id.tv_device_update);
        mTvDeviceName = findViewById(R.id.tv_device_name);
        mTvDeviceAttr = findViewById(R.id.tv_device_attr);
        mTvDeviceRoomName = findViewById(R.id.tv_room_name);
        mTvDeviceVersion = findViewById(R.id.tv_version);
        mTvDeviceMac = findViewById(R.id.tv_device_mac);
        tvAcGatewayName = findViewById(R.id.tvAcGatewayName);

        mIvEditDeviceName = findViewById(R.id.iv_name_edit);
        mIvEditDeviceAttr = findViewById(R.id.iv_attr_edit);
        mIvEditRoom = findViewById(R.id.iv_room_edit);
        ivGatewayEdit = findViewById(R.id.ivGatewayEdit);

        mBtnSave = findViewById(R.id.btn_save);
        mBtnDel = findViewById(R.id.btn_delete);

        acGatewayChildDevListAdapter = new AcGatewayChildDevListAdapter();
        //设置没有数据的状态
        View emptyView = LayoutInflater.from(this).inflate(R.layout.app_layout_empty, null);
        acGatewayChildDevListAdapter.setEmptyView(emptyView);

        // Registers the checkbox as a clickable child so the item child listener set in
        // initListener fires for it.
        acGatewayChildDevListAdapter.addChildClickViewIds(R.id.cb);

        acGatewayChildDevRecycler = findViewById(R.id.acGatewayChildDevRecycler);
        acGatewayChildDevRecycler.setAdapter(acGatewayChildDevListAdapter);

        SelectorUtils.setBwRedBtnSelector(this, mBtnDel);

        acGatewayDevBottomSheetDialog = AcGatewayDevBottomSheetDialog.getBottomSheetDevListDialog(this, acGatewayDecList);

        // Views and adapter are ready even on early return, so initListener can still attach
        // handlers.
        if (deviceId == -1) {
            return;
        }
        device = getPresenter().queryDevice(deviceId);
        if (device == null) {
            return;
        }

        // Answer comes back in onDeviceSupportOTAResp, which shows the upgrade label and queries
        // status.
        getPresenter().toJudgeDeviceSupportOTA(device);

        // The first gateway is chosen by default. Its children are loaded before the bind query,
        // because the query reply checks entries in that child list.
        if (!acGatewayDecList.isEmpty()) {
            acGatewayDev = acGatewayDecList.get(0);
            tvAcGatewayName.setText(acGatewayDev.getDeviceName());
            queryAcGatewayOfChildDevInDatabase(acGatewayDev);

            getPresenter().queryTrinityBindDevice(deviceId);
        }

        refreshDeviceName(device.getDeviceName());
        refreshDeviceAttr(device.getProductType(), device.getDeviceModel(), device.getDeviceAttr());
        refreshRoomName(device.getRoomName());
        refreshDeviceVersion(device);
        refreshDeviceMac(device.getDeviceMac());
    }

    protected void refreshDeviceMac(String deviceMac) {
        if (TextUtils.isEmpty(deviceMac)) {
            macNoValue();
            return;
        }
        setTextValue(mTvDeviceMac, deviceMac);
    }

    /**
     * Missing versions show as "**". For example, an empty model with hardware "1" and software
     * "3" gives "v1.3", and a model with an empty software version gives model + "  v1.**".
     */
    protected void refreshDeviceVersion(Device device) {
        String model = device.getDeviceModel();
        String hardVersion = device.getHardVersion();
        // Kept in a field with the placeholder applied, so onMsgReport can compare a pushed
        // version against it in the same form.
        softVersion = device.getSoftVersion();
        if (TextUtils.isEmpty(hardVersion)) {
            hardVersion = "**";
        }
        if (TextUtils.isEmpty(softVersion)) {
            softVersion = "**";
        }
        String versionText = "";
        if (TextUtils.isEmpty(model)) {
            versionText = "v" + hardVersion + "." + softVersion;
        } else {
            versionText = model + "  v" + hardVersion + "." + softVersion;
        }

        setTextValue(mTvDeviceVersion, versionText);
    }

    protected void refreshRoomName(String roomName) {
        if (roomName == null) {
            roomNoValue();
            return;
        }
        setTextValue(mTvDeviceRoomName, roomName);
    }

    protected void refreshDeviceName(String deviceName) {
        // The title is set even when the name is null, before the name field falls back to the
        // not-set text.
        setTitle(deviceName);
        if (deviceName == null) {
            deviceNameNoValue();
            return;
        }

        setTextValue(mTvDeviceName, deviceName);
    }

    protected void refreshDeviceAttr(String productType, String model, String attr) {
        if (attr == null) {
            attrNoValue();
        } else {
            // Converts the raw attribute into the type text shown, using product type and model as
            // well.
            String deviceTypeByAttr = ProductAttrHelper.getDeviceTypeByAttr(productType, model, attr);
            setTextValue(mTvDeviceAttr, deviceTypeByAttr);
        }
        // With deviceAttrCanEdit returning false, the attribute edit icon stays hidden and
        // showAttrChooseDialog is never reached.
        if (deviceAttrCanEdit(device)) {
            mIvEditDeviceAttr.setVisibility(View.VISIBLE);
            mIvEditDeviceAttr.setOnClickListener(v -> {
                showAttrChooseDialog(device);
            });
        } else {
            mIvEditDeviceAttr.setVisibility(View.GONE);
        }
    }

    protected void showAttrChooseDialog(Device device) {

    }

    /**
     * Missing values are shown in red; setTextValue turns the text back to black once a real value
     * arrives.
     */
    private void macNoValue() {
        mTvDeviceMac.setText(R.string.unknown);
        mTvDeviceMac.setTextColor(0xffff0000);
    }

    private void attrNoValue() {
        mTvDeviceAttr.setText(R.string.unknown);
        mTvDeviceAttr.setTextColor(0xffff0000);
    }

    private void roomNoValue() {
        mTvDeviceRoomName.setText(R.string.no_setting);
        mTvDeviceRoomName.setTextColor(0xffff0000);
    }

    private void deviceNameNoValue() {
        mTvDeviceName.setText(R.string.no_setting);
        mTvDeviceName.setTextColor(0xffff0000);
    }

    @Override
    protected void setTextValue(TextView tv, String s) {
        tv.setText(s);
        tv.setTextColor(0xff000000);
    }

    @Override
    protected void initListener() {
        //固件升级
        mTvDevUpdate.setOnClickListener(view -> {
            String updateText = mTvDevUpdate.getText().toString();
            if ("取消升级".equals(updateText)) {
                getPresenter().cancelUpdate(deviceId);
            } else if ("检查更新".equals(updateText)) {
                showDeviceUpdateTip();
            }
        });
        mIvEditDeviceName.setOnClickListener(v -> {
            showEditNameDialog();
        });
        mIvEditRoom.setOnClickListener(v -> {
            toRoomChooseActivity();
        });

        ivGatewayEdit.setOnClickListener(view -> {
            acGatewayDevBottomSheetDialog.show();
        });

        mBtnDel.setOnClickListener(v -> {
            showDelTip(device);
        });
        mBtnSave.setOnClickListener(v -> {
            checkCommitParams();
        });

        // The CheckBox has already toggled when this runs, so isChecked() is the new state.
        acGatewayChildDevListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.cb) {
                Device childDevice = acGatewayChildDevListAdapter.getData().get(position);
                CheckBox checkBox = (CheckBox) view;
                // With 64 devices already selected, checking a 65th is undone and a toast is
                // shown, so the list never grows past 64.
                if (checkBox.isChecked() && selectedAcGatewayChildDevs.size() >= 64) {
                    checkBox.setChecked(false);
                    ToastUtil.getInstance().showToast(getApplicationContext(), "最多绑定64个分机");
                    return;
                }
                if (checkBox.isChecked()) {
                    selectedAcGatewayChildDevs.add(childDevice);
                    childDevice.setChecked(true);
                } else {
                    selectedAcGatewayChildDevs.remove(childDevice);
                    childDevice.setChecked(false);
                }
            }
        });
        // Switching gateway reloads that gateway's children and repeats the bind query, which
        // rebuilds both selection lists.
        acGatewayDevBottomSheetDialog.setOnItemClickListener((device, index) -> {
            this.acGatewayDev = device;
            tvAcGatewayName.setText(device.getDeviceName());
            // A zero delay closes the sheet before the reload starts.
            acGatewayDevBottomSheetDialog.delayDismiss(0L);
            queryAcGatewayOfChildDevInDatabase(device);
            getPresenter().queryTrinityBindDevice(deviceId);
        });
    }

    private void showDeviceUpdateTip() {
        PopViewHelper.getTipDialog(this,
                getString(R.string.app_update_firmware),
                "是否检查更新该设备固件版本？",
                getString(R.string.cancel), getString(R.string.confirm),
                (dialog, which) -> {
                    dialog.dismiss();
                },
                (dialog, which) -> {
                    dialog.dismiss();
                    getPresenter().updateDevice(deviceId);
                }).show();
    }

    /**
     * Only name and room are required; a null value stops the save with a toast, while an empty
     * attribute or MAC does not.
     */
    protected void checkCommitParams() {

        if (device.getDeviceName() == null) {
            showToast("请输入设备名称");
            return;
        }
        if (device.getRoomName() == null) {
            showToast("请选择设备房间");
            return;
        }
        doCommit();
    }

    private void doCommit() {
        getPresenter().editCommit(device, selectedAcGatewayChildDeviceIds);
    }

    private void showDelTip(Device device) {
        PopViewHelper.getTipDialog(this,
                getString(R.string.tip),
                getString(R.string.app_if_to_del_device) + device.getDeviceName(),
                getString(R.string.cancel), getString(R.string.confirm),
                (dialog, which) -> {
                    dialog.dismiss();
                },
                (dialog, which) -> {
                    dialog.dismiss();
                    getPresenter().deleteDevice(deviceId);
                }).show();
    }

    /**
     * Request code 1000 is matched in onActivityResult together with result 2000.
     */
    private void toRoomChooseActivity() {
        Intent intent = new Intent(this, ChooseRoomActivity.class);
        intent.putExtra("selectRoomId", device.getRoomId());
        startActivityForResult(intent, 1000);
    }

    /**
     * The current name is prefilled. When checkInputToText rejects the input, the dialog stays
     * open.
     */
    private void showEditNameDialog() {
        EditDialog popDialog = PopViewHelper.getEditPopDialog(this);
        popDialog.setTitle(getString(R.string.remark_name)).setTip(getString(R.string.no_more_than_12)).setEditText(device.getDeviceName())
                .setOnNegativeClick(getString(R.string.cancel), (dialog, which) -> {
                    dialog.dismiss();
                }).setOnPositiveClick(getString(R.string.confirm), (dialog, which) -> {
            String input = popDialog.getEditStr();
            if (checkInputToText(mTvDeviceName, input)) {
                // The trimmed name is stored only on the device object; it reaches the server at
                // save.
                device.setDeviceName(input.trim());
                dialog.dismiss();
            }
        });
        popDialog.show();
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public TrinityPanelEditContract.Ptr bindPresenter() {
        return new TrinityPanelEditPtr(this);
    }

    @Override
    public void onDeviceDelRequest() {
        loadProgress(R.string.in_deling);
    }

    @Override
    public void onDeviceDel() {
        // Finishing is deferred until the progress dialog is dismissed, and 2001 tells the caller
        // the device was deleted.
        dismissProgress(dialog -> {
            setResult(2001);
            finish();
        });
    }

    @Override
    public void onEditCommitRequest() {
        loadProgress(R.string.editing);
    }

    /**
     * Without a gateway the save is complete. Otherwise the bind call runs next, and
     * onBindTrinityChildDevSuccess finishes the screen.
     */
    @Override
    public void onEditCommit() {
        if (acGatewayDev == null) {
            dismissProgress(null);
            setResult(2000);
            finish();
            return;
        }
        getPresenter().bindTrinityDevice(deviceId, acGatewayDev.getDeviceId(), selectedAcGatewayChildDevs);
    }

    @Override
    public void onDeviceSupportOTAResp(boolean result) {
        if (result) {
            mTvDevUpdate.setVisibility(View.VISIBLE);

            getPresenter().queryUpdateStatus(deviceId);
        }
    }

    @Override
    public void onDeviceUpdateReq() {
        loadProgress(R.string.executing);
    }

    /**
     * States 1 and 5 offer cancel and state 2 shows upgrading in red; any other state keeps the
     * current label.
     */
    @Override
    public void onDeviceUpdate(int code, int state, String message) {
        dismissProgress(dialog -> {
            showToast(message);
            // 1、5 可取消升级，2 升级中
            if (state == 1 || state == 5) {
                mTvDevUpdate.setText("取消升级");
            } else if (state == 2) {
                mTvDevUpdate.setText("正在升级");
                mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.dark_red));
            }
        });
    }

    @Override
    public void onCancelUpdateReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onQueryUpdateStatusReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onCancelUpdateSuccess() {
        dismissProgress(dialog -> {
            showToast("取消成功");
            mTvDevUpdate.setText("检查更新");
        });
    }

    /**
     * The entry whose device_id matches this device decides the label. If no entry matches,
     * updateState stays -1 and the label falls to check update; the same happens for an empty or
     * null list.
     */
    @Override
    public void onQueryUpdateStatusSuccess(List<DeviceUpdate> updateList) {
        runOnUiThread(() -> {
            if (updateList != null && updateList.size() > 0) {
                int updateState = -1;
                for (DeviceUpdate update : updateList) {
                    if (update.getDevice_id() == deviceId) {
                        updateState = update.getUpdate_state();
                        break;
                    }
                }
                // 1、5 可取消升级，2 升级中
                if (updateState == 1 || updateState == 5) {
                    mTvDevUpdate.setText("取消升级");
                    return;
                } else if (updateState == 2) {
                    mTvDevUpdate.setText("正在升级");
                    mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.dark_red));
                    return;
                }
            }
            mTvDevUpdate.setText("检查更新");
        });
        // Runs right away, not inside the UI runnable above.
        dismissProgress(null);
    }

    @Override
    public void onBindTrinityDevReq() {
        loadProgress("绑定中");
    }

    /**
     * Last step of a save that has a gateway; it finishes with the same 2000 result as a save
     * without one.
     */
    @Override
    public void onBindTrinityChildDevSuccess(String jsonData) {
        dismissProgress(null);

        ToastUtil.getInstance().showToast(getApplicationContext(),"绑定成功");
        LogUtils.d("--------------------- jsonData : " + jsonData);
        setResult(2000);
        finish();
    }

    @Override
    public void onQueryTrinityBindDevReq() {
        loadProgress("正在查询绑定设备");
    }

    /**
     * The reply JSON holds acgateway_deviceId and a device_list whose items each carry
     * bind_deviceId.
     */
    @Override
    public void onQueryTrinityBindDevSuccess(String jsonData) {
        dismissProgress(null);
        LogUtils.d("--------------------- jsonData : " + jsonData);
        DevBindMsg devBindMsg = GlobalGson.json2JavaBean(jsonData, DevBindMsg.class);
        com.google.gson.JsonObject rs = devBindMsg.getJsonData();
        JsonElement acgateway_deviceIdJsonElement = rs.get("acgateway_deviceId");
        if (acgateway_deviceIdJsonElement != null) {
            acGatewayDevId = acgateway_deviceIdJsonElement.getAsInt();
        }
        // Cleared before refilling, so switching gateways or repeating the query does not pile up
        // old selections.
        selectedAcGatewayChildDeviceIds.clear();
        selectedAcGatewayChildDevs.clear();
        JsonArray device_list = (JsonArray) rs.get("device_list");
        if (device_list != null && device_list.size() > 0) {
            for (int i = 0; i < device_list.size(); i++) {
                JsonElement item = device_list.get(i);
                com.google.gson.JsonObject deviceItem = item.getAsJsonObject();
                JsonElement bind_deviceIdJsonElement = deviceItem.get("bind_deviceId");
                if (bind_deviceIdJsonElement == null) {
                    throw new RuntimeException("无法解析到 bind_deviceId 字段");
                }
                int bind_deviceId = bind_deviceIdJsonElement.getAsInt();
                selectedAcGatewayChildDeviceIds.add(bind_deviceId);
            }
        }

        // Marks as checked only the bound devices found among the current gateway's children.
        // Bound IDs under another gateway stay in the ID list but not in the device list.
        for (Device device : acGatewayChildDecList) {
            if (selectedAcGatewayChildDeviceIds.contains(device.getDeviceId())) {
                device.setChecked(true);
                selectedAcGatewayChildDevs.add(device);
            }
        }
        // Rebinds the adapter so the rows redraw with the new checked states.
        acGatewayChildDevListAdapter.setList(acGatewayChildDecList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a room chosen from the request sent in toRoomChooseActivity is applied.
        if (resultCode == 2000 && requestCode == 1000) {
            onChooseRoomBack(data);
        }
    }

    private void onChooseRoomBack(Intent data) {
        if (data == null) {
            return;
        }
        // Without a roomId extra the device gets -1 as its room ID.
        int roomId = data.getIntExtra("roomId", -1);
        String roomName = data.getStringExtra("roomName");
        device.setRoomId(roomId);
        device.setRoomName(roomName);
        setTextValue(mTvDeviceRoomName, roomName);
    }

    /**
     * Returning false hides the attribute edit icon in refreshDeviceAttr.
     */
    protected boolean deviceAttrCanEdit(Device device) {
        return false;
    }

    @Override
    protected void onMsgReport(String module, String event,
                               int code, String jsonData) {
        super.onMsgReport(module, event, code, jsonData);
        // Reports from other modules are ignored here after the base class has handled them.
        if ("device_mgmt".equals(module) || "version_mgmt".equals(module)) {
            LogHelper.e(jsonData);
            if ("dev_info_report".equals(event)) {
                // A null result ends handling, and the device is then re-read from the database
                // for its current values.
                org.json.JSONObject device = getNeedDeviceReport(jsonData, this.deviceId);
                if (null == device) {
                    return;
                }
                Device dbdevice = getPresenter().queryDevice(this.deviceId);
                if (dbdevice == null) {
                    return;
                }
                runOnUiThread(() -> {
                    // The stored version gets the same "**" substitution as softVersion before
                    // comparing. A change means a new firmware is in place, so the label goes back
                    // to check update. The comparison must come before refreshDeviceVersion, which
                    // overwrites softVersion.
                    if (!TextUtils.equals(TextUtils.isEmpty(dbdevice.getSoftVersion()) ? "**" : dbdevice.getSoftVersion(), softVersion)) {
                        mTvDevUpdate.setText("检查更新");
                        mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.colorPrimary));
                    }
                    refreshDeviceVersion(dbdevice);
                    refreshDeviceMac(dbdevice.getDeviceMac());
                });

            } else if ("request_device_update".equals(event)) {
                runOnUiThread(() -> {
                    // Parsed inside the UI runnable; each list entry carries device_id and
                    // update_state.
                    DeviceUpdateRespMsg2 gatewayReportMsg = GlobalGson.GSON.fromJson(jsonData, DeviceUpdateRespMsg2.class);
                    JsonArray deviceList = gatewayReportMsg.getDeviceList();
                    for (int j = 0; j < deviceList.size(); j++) {
                        com.google.gson.JsonObject device = deviceList.get(j).getAsJsonObject();
                        int did = device.get("device_id").getAsInt();
                        int state = device.get("update_state").getAsInt();
                        // Entries for other devices are skipped, and the loop stops after this
                        // device's entry.
                        if (did != this.deviceId) continue;
                        // 1、5 可取消升级，2 升级中
                        if (state == 1 || state == 5) {
                            mTvDevUpdate.setText("取消升级");
                        } else if (state == 2) {
                            mTvDevUpdate.setText("正在升级");
                            mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.dark_red));
                        } else {
                            mTvDevUpdate.setText("检查更新");
                            mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.colorPrimary));
                        }
                        break;
                    }
                });
            }
        }
    }

    /**
     * Gateways are picked by the exact attribute value "AC gateway".
     */
    public void queryAcGatewayInDatabase() {
        List<Device> acGatewayDecList = getDeviceDao().queryBuilder().where(DeviceDao.Properties.DeviceAttr.eq("AC gateway")).list();
        // Replacing contents in place keeps the same list object that the bottom sheet was given.
        if (acGatewayDecList != null) {
            this.acGatewayDecList.clear();
            this.acGatewayDecList.addAll(acGatewayDecList);
        }
    }

    /**
     * The presenter reads the children for the given gateway ID. A null result leaves the previous
     * children in place, and the adapter is reset to that list anyway.
     */
    public void queryAcGatewayOfChildDevInDatabase(Device acGatewayDev) {
        List<Device> acGatewayChildDecList = getPresenter().queryAllChildDevice(acGatewayDev.getDeviceId());
        if (acGatewayChildDecList != null) {
            this.acGatewayChildDecList.clear();
            this.acGatewayChildDecList.addAll(acGatewayChildDecList);
        }

        acGatewayChildDevListAdapter.setList(this.acGatewayChildDecList);
    }

    /**
     * The database session is chosen by the current user and the current gateway's MAC, so the
     * query sees only that pair's devices.
     */
    private DeviceDao getDeviceDao() {
        String name = Config.getInstance().getCurrentUser();
        String gatewayMac = Config.getInstance().getGatewayInfo().getGatewayMac();
        return DbManager.getInstance().getDaoSession(name, gatewayMac).getDeviceDao();
    }

}

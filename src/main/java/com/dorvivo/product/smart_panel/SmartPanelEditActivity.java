/*
 * Android screen for editing one smart panel device, identified by the "deviceId" intent extra (-1
 * when absent). It reads the device through the presenter, fills the info rows and rebuilds the
 * key and relay (switch) lists from the panel's stored key list. The user edits those lists
 * through dialogs and long-press resets, then checkCommitParams turns them back into a key list
 * and hands the edited panel to the presenter. Presenter callbacks and gateway message reports
 * drive the progress dialog, the firmware-update label and the closing of the screen with result
 * 2001 after delete or 2000 after save.
 */
package com.dorvivo.product.smart_panel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.devices.SmartPanel;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.functionmodule.version.message.resp.DeviceUpdateRespMsg2;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.uilibs.ListSelectorBean;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.SelectorUtils;
import com.fentezo.uilibs.widget.ListSelector;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorvivo.R;
import com.dorvivo.product.smart_panel.adapter.SmartPanelKeyAdapter;
import com.dorvivo.product.smart_panel.adapter.SmartPanelSwitchAdapter;
import com.dorvivo.product.smart_panel.bean.KeyBean;
import com.dorvivo.product.smart_panel.bean.SwitchBean;
import com.dorvivo.product.smart_panel.contract.SmartPanelEditContract;
import com.dorvivo.product.smart_panel.dialog.KeySetDialog;
import com.dorvivo.product.smart_panel.dialog.SwitchSetDialog;
import com.dorvivo.product.smart_panel.ptr.SmartPanelEditPtr;
import com.dorvivo.room.ui.ChooseRoomActivity;

import java.util.ArrayList;
import java.util.List;

public class SmartPanelEditActivity extends BaseMvpActivity<SmartPanelEditContract.Ptr> implements SmartPanelEditContract.View {

    private TextView tvDevAddress,mTvDevModel,mTvDeviceName,mTvDeviceRoomName,mTvDevUpdate,mTvDeviceMac,tvKeyNum;
    protected TextView mTvDeviceVersion;
    private Button mBtnSave,mBtnDel;
    private RecyclerView keyRecycler,switchRecycler;
    private SmartPanelKeyAdapter keyAdapter;
    private SmartPanelSwitchAdapter switchAdapter;
    /**
     * Software version last shown, with "**" standing in for an empty one; dev_info_report
     * compares against it to spot a finished upgrade.
     */
    private String softVersion;

    /**
     * Key count last picked in the key-count selector. It is written into smartPanel and drives
     * how many KeyBean rows are built.
     */
    private int panelKeyNum = 1;
    /**
     * Key-count options offered by the selector, filled by initWithModel from the device model.
     * The list is empty when the model is empty or not recognised.
     */
    private List<ListSelectorBean> keyNumTypes = new ArrayList<>();

    /**
     * Panel being edited, set by onDeviceQueryResponse. The name, room and key-count edits and the
     * final commit all write into this object.
     */
    protected SmartPanel smartPanel;
    /**
     * Target device id; every presenter call on this screen is made with it.
     */
    protected int deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is the marker for a missing extra, checked at the end of initView.
        deviceId = getIntent().getIntExtra("deviceId",-1);

        setContentView(R.layout.app_activity_smart_panel_edit);
    }

    @Override
    protected void initView() {
        keyAdapter = new SmartPanelKeyAdapter();
        keyAdapter.addChildClickViewIds(R.id.layoutKey);
        switchAdapter = new SmartPanelSwitchAdapter();
        switchAdapter.addChildClickViewIds(R.id.layoutSwitch);

        mTvDevUpdate = findViewById(R.id.tvUpdate);

        // A device that the presenter finds locally starts the OTA support check.
        // onDeviceSupportOTAResp then queries the gateway, and that query is the shown path that
        // leads to onDeviceQueryResponse filling the screen.
        Device d = getPresenter().queryDevice(deviceId);
        if(d!=null){
            String model = d.getDeviceModel();
            LogUtils.d("============= device.getDeviceModel() = "+model);
            getPresenter().toJudgeDeviceSupportOTA(d);
        }

        mTvDeviceName = findViewById(R.id.tvDevName);
        mTvDeviceRoomName = findViewById(R.id.tvRoom);
        mTvDeviceVersion = findViewById(R.id.tvVersion);
        mTvDeviceMac = findViewById(R.id.tvMac);
        mTvDevModel = findViewById(R.id.tvDevModel);
        mBtnSave = findViewById(R.id.btnSave);
        mBtnDel = findViewById(R.id.btnDelete);

        tvDevAddress = findViewById(R.id.tvDevAddress);
        tvKeyNum = findViewById(R.id.tvKeyNum);
        keyRecycler = findViewById(R.id.recyclerKey);
        switchRecycler = findViewById(R.id.switchRecycler);
        keyRecycler.setAdapter(keyAdapter);
        switchRecycler.setAdapter(switchAdapter);

        // The relay list is always four entries with ids 0 to 3, whatever the key count. Stored
        // relay numbers are 1-based, so relay number 1 maps to index 0.
        List<SwitchBean> switchBeans = new ArrayList<>();
        switchBeans.add(new SwitchBean(0,0,null));
        switchBeans.add(new SwitchBean(1,0,null));
        switchBeans.add(new SwitchBean(2,0,null));
        switchBeans.add(new SwitchBean(3,0,null));
        switchAdapter.setNewInstance(switchBeans);

        SelectorUtils.setBwRedBtnSelector(this,mBtnDel);

        // The missing-id check runs after the presenter was already asked about id -1. For id -1
        // the screen closes at once with a toast.
        if(deviceId==-1){
            showToast("查找设备错误");
            finish();
        }
    }


    @Override
    protected void initListener() {
        // The label's current text decides the action. "取消升级" cancels a running upgrade, "检查更新"
        // asks before starting one, and any other text such as "正在升级" does nothing.
        mTvDevUpdate.setOnClickListener(v -> {
            String updateText = mTvDevUpdate.getText().toString();
            if ("取消升级".equals(updateText)) {
                getPresenter().cancelUpdate(deviceId);
            } else if ("检查更新".equals(updateText)) {
                showDeviceUpdateTip();
            }
        });
        tvDevAddress.setOnClickListener(v -> {

        });
        tvKeyNum.setOnClickListener(v ->{
            // The options shown here come from keyNumTypes, so the menu is empty until a model has
            // been loaded.
            ListSelector.getInstance(this)
                    .setItems(keyNumTypes)
                    .setListener(pos -> {
                        ListSelectorBean data = keyNumTypes.get(pos);
                        tvKeyNum.setText(data.getName());
                        panelKeyNum = data.getNum();
                        // Stored on the panel so the key-type check in checkCommitParams no longer
                        // fails with zero.
                        smartPanel.setSmart_panel_key_type(panelKeyNum);

                        // Changing the key count discards every key setting: keys are rebuilt
                        // empty with ids 0..n-1, and every relay is cleared to unlinked, enabled,
                        // unnamed, unset and type 0.
                        List<KeyBean> keyBeans = new ArrayList<>();
                        for (int i=0;i<panelKeyNum;i++){
                            keyBeans.add(new KeyBean(i,0,null));
                        }

                        for (SwitchBean item : switchAdapter.getData()) {
                            item.setLinkSwitchId(-1);
                            item.setEnabled(true);
                            item.setName(null);
                            item.setSet(false);
                            item.setType(0);
                        }

                        // The layout manager must match the new count before the list is swapped
                        // in. For example, picking 6 gives a two-row horizontal grid.
                        setKeyRecycler(keyBeans.size());
                        keyAdapter.setNewInstance(keyBeans);
                        switchAdapter.notifyDataSetChanged();
                    })
                    .showDown(tvKeyNum);
        });

        mTvDeviceName.setOnClickListener(v -> {
            showEditNameDialog();
        });
        mTvDeviceRoomName.setOnClickListener(v -> {
            toRoomChooseActivity();
        });
        mBtnDel.setOnClickListener(v -> {
            showDelTip(smartPanel);
        });
        mBtnSave.setOnClickListener(v -> {
            checkCommitParams();
        });

        //key
        keyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if(view.getId()==R.id.layoutKey){
                // The dialog gets both lists because a key setting can bind a relay. The confirm
                // callback therefore replaces both adapters' data.
                KeySetDialog keySetDialog = new KeySetDialog(position,keyAdapter.getData(),switchAdapter.getData());
                keySetDialog.setOnConfirmListener((keyBeans, switchBeans) -> {
                    switchAdapter.setNewInstance(switchBeans);
                    keyAdapter.setNewInstance(keyBeans);
                });
                keySetDialog.setStyle(0, R.style.AppDialogFullScreen);
                keySetDialog.show(getSupportFragmentManager(), "");
            }
        });
        // A long press on a key asks before resetting it; type 1 in showResetDialog selects the
        // key branch.
        keyAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                showResetDialog(1,position);
                return true;
            }
        });

        //switch
        switchAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if(view.getId()==R.id.layoutSwitch){
                // Relay dialogs only touch relays, so only the relay adapter is replaced on
                // confirm.
                SwitchSetDialog switchSetDialog = new SwitchSetDialog(position,switchAdapter.getData());
                switchSetDialog.setOnConfirmListener(switchBeans -> {
                    switchAdapter.setNewInstance(switchBeans);
                });
                switchSetDialog.setStyle(0, R.style.AppDialogFullScreen);
                switchSetDialog.show(getSupportFragmentManager(), "");
            }
        });
        // A long press on a relay asks before resetting it; type 2 takes the relay branch of
        // showResetDialog.
        switchAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                showResetDialog(2,position);
                return true;
            }
        });
    }

    /**
     * type 1 means the item at position is a key and is reset with resetKey. Any other value
     * treats it as a relay and uses resetSwitch. The dialog message follows the same split.
     */
    private void showResetDialog(int type,int position){
        PopViewHelper.getTipDialog(
                this,
                getString(R.string.tip),
                type==1?"确定重置该按键配置吗？":"确定重置该继电器配置吗？",
                getString(R.string.cancel),
                getString(R.string.confirm),
                (dialog, which) -> {
                    dialog.dismiss();
                }, (dialog, which) -> {
                    if(type==1){
                        KeyBean item = keyAdapter.getItem(position);
                        resetKey(item);
                    }else{
                        SwitchBean item = switchAdapter.getItem(position);
                        resetSwitch(item);
                    }
                    dialog.dismiss();
                }).show();
    }

    /**
     * Starts the firmware update only after the user confirms. The presenter then reports back
     * through onDeviceUpdateReq and onDeviceUpdate.
     */
    private void showDeviceUpdateTip() {
        PopViewHelper.getTipDialog(
                this,
                getString(R.string.app_update_firmware),
                "是否检查更新该设备固件版本？",
                getString(R.string.cancel),
                getString(R.string.confirm),
                (dialog, which) -> {
                    dialog.dismiss();
                }, (dialog, which) -> {
                    dialog.dismiss();
                    getPresenter().updateDevice(deviceId);
                }).show();
    }

    /**
     * initWithModel runs first, so the key-count options always follow the latest model shown. An
     * empty model gets a red "unknown" label and an empty option list.
     */
    protected void refreshDeviceModel(String model) {
        initWithModel(model);
        if (TextUtils.isEmpty(model)) {
            setTextValue(mTvDevModel, getString(R.string.unknown), Color.RED);
        } else {
            setTextValue(mTvDevModel, model, Color.BLACK);
        }
    }

    protected void refreshDeviceMac(String deviceMac) {
        if (TextUtils.isEmpty(deviceMac)) {
            macNoValue();
        } else {
            setTextValue(mTvDeviceMac, deviceMac, Color.BLACK);
        }
    }

    /**
     * Builds "v<hard>.<soft>" and puts "**" in for any empty part. For example, hardware "2" with
     * an empty software version shows "v2.**".
     */
    protected void refreshDeviceVersion(Device device) {
        String hardV = device.getHardVersion();
        softVersion = device.getSoftVersion();
        if (TextUtils.isEmpty(hardV)) {
            hardV = "**";
        }
        if (TextUtils.isEmpty(softVersion)) {
            softVersion = "**";
        }
        String version = "v" + hardV + "." + softVersion;
        setTextValue(mTvDeviceVersion, version, Color.BLACK);
    }

    /**
     * Only null counts as "not set" here, so an empty room name is shown as empty text in the
     * primary colour.
     */
    protected void refreshRoomName(String roomName) {
        if (roomName == null) {
            roomNoValue();
        } else {
            setTextValue(mTvDeviceRoomName, roomName, getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * The device name is also used as the screen title, even when it is null.
     */
    protected void refreshDeviceName(String name) {
        setTitle(name);
        if (name == null) {
            deviceNameNoValue();
        } else {
            setTextValue(mTvDeviceName, name, getResources().getColor(R.color.colorPrimary));
        }
    }

    private void macNoValue() {
        mTvDeviceMac.setText(R.string.unknown);
        mTvDeviceMac.setTextColor(Color.RED);
    }

    private void roomNoValue() {
        mTvDeviceRoomName.setText(R.string.no_setting);
        mTvDeviceRoomName.setTextColor(Color.RED);
    }

    private void deviceNameNoValue() {
        mTvDeviceName.setText(R.string.no_setting);
        mTvDeviceName.setTextColor(Color.RED);
    }

    protected boolean deviceAttrCanEdit(Device device) {
        return false;
    }

    /**
     * Every value row uses this method, so the text and its colour always change together.
     */
    protected void setTextValue(TextView tv, String value, int color) {
        tv.setText(value);
        tv.setTextColor(color);
    }


    /**
     * 弹出删除设备的tip
     */
    private void showDelTip(Device device) {
        // Falls back to the word "智能面板" when no device is given. Deletion only happens on confirm,
        // and its progress and result come back through onDeviceDelRequest and onDeviceDel.
        PopViewHelper.getTipDialog(
                this,
                getString(R.string.tip),
                getString(R.string.app_if_to_del_device) + (device == null ? "智能面板" : device.getDeviceName()),
                getString(R.string.cancel),
                getString(R.string.confirm),
                (dialog, which) -> {
                    dialog.dismiss();
                }, (dialog, which) -> {
                    dialog.dismiss();
                    getPresenter().deleteDevice(deviceId);
                }).show();
    }

    /**
     * 进入房间选择界面
     */
    private void toRoomChooseActivity() {
        Intent chooseRoom = new Intent(SmartPanelEditActivity.this, ChooseRoomActivity.class);
        SmartPanel smartPanel = this.smartPanel;
        // Passes the current room id so the chooser can mark it, or -1 before the panel has
        // loaded. Request code 1000 is the one onActivityResult checks for.
        chooseRoom.putExtra("selectRoomId", smartPanel == null ? -1 : smartPanel.getRoomId());
        startActivityForResult(chooseRoom, 1000);
    }

    /**
     * 设备名称编辑
     */
    private void showEditNameDialog() {
        // The dialog is pre-filled with the panel name, or with "智能面板" before the panel has
        // loaded.
        EditDialog dialog = PopViewHelper.getEditPopDialog(this);
        dialog.setTitle(getString(R.string.remark_name))
                .setTip(getString(R.string.no_more_than_12))
                .setEditText(smartPanel == null ? "智能面板" : smartPanel.getDeviceName())
                .setOnNegativeClick(getString(R.string.cancel), (dialog1, which) -> dialog1.dismiss())
                .setOnPositiveClick(getString(R.string.confirm), (dialog1, which) -> {
                    String str = dialog.getEditStr();
                    if (checkInputToText(mTvDeviceName, str)) {
                        // The name is stored trimmed, and the dialog closes only once
                        // checkInputToText has accepted the input.
                        smartPanel.setDeviceName(str.trim());
                        dialog1.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    public SmartPanelEditContract.Ptr bindPresenter() {
        return new SmartPanelEditPtr(this);
    }

    @Override
    public void onDeviceDelRequest() {
        loadProgress(R.string.in_deling);
    }

    @Override
    public void onDeviceDel() {
        dismissProgress(dialog -> {
            // Result 2001 tells the calling screen the device was deleted; a save returns 2000
            // instead.
            setResult(2001);
            finish();
        });
    }

    @Override
    public void onDeviceQueryReq() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onDeviceQueryResponse(SmartPanel device) {
        dismissProgress(null);
        if(device != null) {
            smartPanel = device;
            // The update-status query starts as soon as the panel is known. Its answer arrives in
            // onQueryUpdateStatusSuccess.
            getPresenter().queryUpdateStatus(deviceId);
            refreshDeviceName(device.getDeviceName());
            String model = device.getDeviceModel();
            String deviceRoom = device.getRoomName();
            refreshRoomName(deviceRoom);
            refreshDeviceVersion(device);
            String mac = device.getDeviceMac();
            refreshDeviceModel(model);
            refreshDeviceMac(mac);

            tvDevAddress.setText(String.valueOf(device.getAddress()));
            int keyType = device.getSmart_panel_key_type();
            // Only key counts 1, 2, 3, 4 and 6 are accepted.
            switch (keyType){
                case 1:
                    tvKeyNum.setText("1键面板");
                    break;
                case 2:
                    tvKeyNum.setText("2键面板");
                    break;
                case 3:
                    tvKeyNum.setText("3键面板");
                    break;
                case 4:
                    tvKeyNum.setText("4键面板");
                    break;
                case 6:
                    tvKeyNum.setText("6键面板");
                    break;
                default:
                    // Any other key count returns here, so the key list is never built and any
                    // earlier key rows stay on screen.
                    return;
            }

            // Keys start empty, then get filled from the stored list. The relay beans are changed
            // in place inside the adapter's own list.
            List<KeyBean> keyBeans = new ArrayList<>();
            List<SwitchBean> switchBeans  = switchAdapter.getData();
            for (int i=0;i<keyType;i++){
                keyBeans.add(new KeyBean(i,0,null));
            }

            List<SmartPanel.Key_Switch> key_switches = device.getSmart_panel_key_list();
            for (int i=0;i<key_switches.size();i++){
                SmartPanel.Key_Switch key_switch = key_switches.get(i);
                int keyId = key_switch.getKey_num();

                if(keyId==0){
                    // 仅配置了继电器
                    int switchId = key_switch.getJidianqi();
                    if(switchId!=0){
                        // Relay number n is index n-1. For example, jidianqi 3 marks the third
                        // relay as set, enabled false, and typed from its attribute: "Light"
                        // becomes 1, "SwitchC" becomes 2.
                        SwitchBean switchBean = switchBeans.get(switchId-1);
                        switchBean.setSet(true);
                        switchBean.setEnabled(false);
                        String sName = key_switch.getName();
                        String stype = key_switch.getDevice_attr();

                        if("Light".equals(stype)){
                            switchBean.setType(1);
                        }else if("SwitchC".equals(stype)){
                            switchBean.setType(2);
                        }
                        switchBean.setName(sName);
                    }
                }else{
                    //按键设置
                    String keyAttr = key_switch.getDevice_attr();
                    String key_name = key_switch.getName();
                    int switch_id = key_switch.getJidianqi();
                    // Key number n is index n-1. Attributes map to types as follows: Light 1,
                    // OnOffSwitch 2, Scene 3, SwitchC 4, WindowCoverController 5. Any other
                    // attribute leaves the type at 0.
                    KeyBean keyBean = keyBeans.get(keyId-1);
                    keyBean.setName(key_name);
                    keyBean.setEnabled(false);
                    if("Light".equals(keyAttr)){
                        keyBean.setType(1);
                    }else if("OnOffSwitch".equals(keyAttr)){
                        keyBean.setType(2);
                    }else if("Scene".equals(keyAttr)){
                        keyBean.setType(3);
                    }else if("SwitchC".equals(keyAttr)){
                        keyBean.setType(4);
                    }else if("WindowCoverController".equals(keyAttr)){
                        keyBean.setType(5);
                    }

                    // This turns the 1-based relay number into an index, so jidianqi 0 becomes -1,
                    // the "no relay" marker used by resetKey and the commit.
                    keyBean.setSwitchId(switch_id-1);
                    if(switch_id!=0){
                        //保存按键自身以及配置开关数据
                        SwitchBean switchBean = switchBeans.get(switch_id-1);
                        // A relay owned by a key is locked and takes the key's name. It keeps type
                        // 0, so the commit sends it only through the key's jidianqi.
                        switchBean.setSet(false);
                        switchBean.setEnabled(false);
                        switchBean.setType(0);
                        switchBean.setName(key_name);

                    }
                }
            }

            // Keys of type 4 or 5 work in adjacent pairs 0-1, 2-3 and 4-5. An even index links to
            // the next key and an odd index to the previous one. For example, a SwitchC key at
            // index 3 gets linkKeyId 2.
            for (int i=0;i<keyBeans.size();i++){
                KeyBean keyBean = keyBeans.get(i);
                int keyType_i = keyBean.getType();
                if(keyType_i==4||keyType_i==5){
                    if(i%2 == 0){
                        keyBean.setLinkKeyId(i+1);
                    }else{
                        keyBean.setLinkKeyId(i-1);
                    }
                }
            }

            // Relays of type 2 are paired the same way, so relay index 0 links to 1 and relay
            // index 2 links to 3.
            for (int i=0;i<switchBeans.size();i++){
                SwitchBean switchBean = switchBeans.get(i);
                int type = switchBean.getType();
                if(type==2){
                    if(i%2 == 0){
                        switchBean.setLinkSwitchId(i+1);
                    }else{
                        switchBean.setLinkSwitchId(i-1);
                    }
                }
            }

            // The layout is set before the new key list is shown, and the relay list only needs a
            // redraw because its beans were changed in place.
            setKeyRecycler(keyBeans.size());
            keyAdapter.setNewInstance(keyBeans);
            switchAdapter.notifyDataSetChanged();
        }else{
            showToast("设备不存在");
            finish();
        }
    }


    @Override
    public void onEditCommitRequest() {
        loadProgress(R.string.editing);
    }

    @Override
    public void onEditCommit(SmartPanel device) {
        // Result 2000 tells the caller the save worked, but only when the presenter returned a
        // device. A null device keeps the screen open with a failure toast.
        dismissProgress(dialog -> {
            if (device != null) {
                setResult(2000);
                finish();
            } else {
                showToast("保存失败");
            }
        });
    }
    
    @Override
    public void onDeviceSupportOTAResp(boolean isSupportOTA) {
        // The update label stays hidden unless the device supports OTA. Only then is the gateway
        // asked for the full device, which leads to onDeviceQueryResponse.
        if (isSupportOTA) {
            mTvDevUpdate.setVisibility(View.VISIBLE);
            getPresenter().queryDeviceFromGw(deviceId);
        }
    }

    @Override
    public void onDeviceUpdateReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onDeviceUpdate(int errorCode, int updateState, String errorInfo) {
        dismissProgress(dialogInterface -> {
            showToast(errorInfo);
            if (updateState == 1 || updateState == 5) {
                mTvDevUpdate.setText("取消升级");
            } else if (updateState == 2) {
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

    @Override
    public void onQueryUpdateStatusSuccess(List<DeviceUpdate> deviceUpdates) {
        // The label is changed on the UI thread because this callback may arrive on another
        // thread.
        runOnUiThread(() -> {
            // -1 stands for "this device not in the list". It falls through to the "检查更新" branch,
            // the same as an empty or null list.
            int deviceUpdateState = -1;
            if (deviceUpdates != null && deviceUpdates.size() > 0) {
                for (DeviceUpdate deviceUpdate : deviceUpdates) {
                    if (deviceUpdate.getDevice_id() == deviceId) {
                        deviceUpdateState = deviceUpdate.getUpdate_state();
                        break;
                    }
                }
                if (deviceUpdateState == 1 || deviceUpdateState == 5) {
                    mTvDevUpdate.setText("取消升级");
                } else if (deviceUpdateState == 2) {
                    mTvDevUpdate.setText("正在升级");
                    mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.dark_red));
                } else {
                    mTvDevUpdate.setText("检查更新");
                }
            } else {
                mTvDevUpdate.setText("检查更新");
            }
        });
        // The progress dialog is dismissed outside the UI-thread block, right after that block is
        // queued.
        dismissProgress(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2000) {
            if (requestCode == 1000) {
                onChooseRoomBack(data);
                return;
            }
        }
    }

    /**
     * 重新选择房间回来
     */
    private void onChooseRoomBack(@Nullable Intent data) {
        if (data == null) {
            return;
        }
        // roomId falls back to -1 when the extra is missing. The room label is updated even when
        // no panel is loaded yet.
        int roomId = data.getIntExtra("roomId", -1);
        String roomName = data.getStringExtra("roomName");
        if (smartPanel != null) {
            smartPanel.setRoomId(roomId);
            smartPanel.setRoomName(roomName);
        }
        setTextValue(mTvDeviceRoomName, roomName, getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    private void initWithModel(String deviceModel){
        // The list is cleared first so options from a previous model never remain. The model
        // prefix is compared in lower case: sc343 and sc345 offer 1, 3 or 6 keys, while sc344 and
        // sc346 offer 2 or 4.
        keyNumTypes.clear();
        if(TextUtils.isEmpty(deviceModel)){
            return;
        }
        if(deviceModel.toLowerCase().startsWith("sc343")){
            keyNumTypes.add(new ListSelectorBean(1,"1键面板"));
            keyNumTypes.add(new ListSelectorBean(3,"3键面板"));
            keyNumTypes.add(new ListSelectorBean(6,"6键面板"));

        }else if(deviceModel.toLowerCase().startsWith("sc344")){
            keyNumTypes.add(new ListSelectorBean(2,"2键面板"));
            keyNumTypes.add(new ListSelectorBean(4,"4键面板"));

        }else if(deviceModel.toLowerCase().startsWith("sc345")){
            keyNumTypes.add(new ListSelectorBean(1,"1键面板"));
            keyNumTypes.add(new ListSelectorBean(3,"3键面板"));
            keyNumTypes.add(new ListSelectorBean(6,"6键面板"));

        }else if(deviceModel.toLowerCase().startsWith("sc346")){
            keyNumTypes.add(new ListSelectorBean(2,"2键面板"));
            keyNumTypes.add(new ListSelectorBean(4,"4键面板"));

        }
    }

    private void resetKey(KeyBean keyBean){
        List<KeyBean> keyBeans = keyAdapter.getData();
        List<SwitchBean> switchBeans = switchAdapter.getData();
        // Index fields use -1 for "none". A reset clears the paired key (if any) together with its
        // relay, then the key's own relay, and finally the key itself. All of them end enabled,
        // type 0 and unnamed.
        int linkKeyId = keyBean.getLinkKeyId();
        int switchId = keyBean.getSwitchId();
        //重置联动按键及其关联的继电器
        if(linkKeyId!=-1){
            // linkKeyId is an index into the key list, so for key 0 of a pair this is key 1.
            KeyBean linkKeyBean = keyBeans.get(linkKeyId);
            int switchId1 = linkKeyBean.getSwitchId();
            if(switchId1!=-1){
                SwitchBean switchBean = switchBeans.get(switchId1);
                switchBean.setLinkSwitchId(-1);
                switchBean.setEnabled(true);
                switchBean.setName(null);
                switchBean.setSet(false);
                switchBean.setType(0);
            }

            linkKeyBean.setEnabled(true);
            linkKeyBean.setLinkKeyId(-1);
            linkKeyBean.setSwitchId(-1);
            linkKeyBean.setType(0);
            linkKeyBean.setName(null);
        }

        // switchId is a 0-based relay index here, unlike the 1-based jidianqi that is stored on
        // the panel.
        if(switchId!=-1){
            SwitchBean switchBean = switchBeans.get(switchId);
            switchBean.setLinkSwitchId(-1);
            switchBean.setEnabled(true);
            switchBean.setSet(false);
            switchBean.setName(null);
            switchBean.setType(0);
        }

        // The key's own fields are cleared last, after its link and relay ids have been read
        // above.
        keyBean.setEnabled(true);
        keyBean.setType(0);
        keyBean.setSwitchId(-1);
        keyBean.setName(null);
        keyBean.setLinkKeyId(-1);

        keyAdapter.notifyDataSetChanged();
        switchAdapter.notifyDataSetChanged();
    }

    private void resetSwitch(SwitchBean switchBean){
        List<SwitchBean> switchBeans = switchAdapter.getData();
        int linkSwitchId = switchBean.getLinkSwitchId();
        // A paired relay, one of the type-2 pairs set up on load, is cleared together with the one
        // that was long-pressed.
        if(linkSwitchId!=-1){
            SwitchBean linkSwitchBean = switchBeans.get(linkSwitchId);
            linkSwitchBean.setEnabled(true);
            linkSwitchBean.setSet(false);
            linkSwitchBean.setLinkSwitchId(-1);
            linkSwitchBean.setType(0);
            linkSwitchBean.setName(null);
        }

        switchBean.setEnabled(true);
        switchBean.setSet(false);
        switchBean.setType(0);
        switchBean.setName(null);
        switchBean.setLinkSwitchId(-1);
        switchAdapter.notifyDataSetChanged();
    }

    protected void checkCommitParams(){
        // The checks run in order: name, room, then key count. The first failure shows a toast and
        // stops the commit.
        if(smartPanel.getDeviceName()==null){
            showToast("请输入设备名称");
            return;
        }
        if(smartPanel.getRoomName()==null){
            showToast("请选择设备房间");
            return;
        }
        if(smartPanel.getSmart_panel_key_type()==0){
            showToast("请选择按键类型");
            return;
        }

        // The key list sent to the panel is rebuilt from scratch. First comes one entry per key,
        // then one entry per relay that has a type of its own.
        List<SmartPanel.Key_Switch> key_switches = new ArrayList<>();
        for (int i=0;i<keyAdapter.getData().size();i++){
            KeyBean keyBean = keyAdapter.getData().get(i);
            int keyType = keyBean.getType();
            // Every key must be configured. For example, an unset third key stops the save with
            // the message "按键3未设置".
            if(keyType==0){
                showToast("按键"+(i+1)+"未设置");
                return;
            }

            SmartPanel.Key_Switch key_switch = new SmartPanel.Key_Switch();
            switch (keyType){
                case 1:
                    key_switch.setDevice_attr("Light");
                    break;
                case 2:
                    key_switch.setDevice_attr("OnOffSwitch");
                    break;
                case 3:
                    key_switch.setDevice_attr("Scene");
                    break;
                case 4:
                    key_switch.setDevice_attr("SwitchC");
                    break;
                case 5:
                    key_switch.setDevice_attr("WindowCoverController");
                    break;
            }
            // The stored ids are 1-based, so relay index -1 becomes jidianqi 0 (no relay). For
            // example, key index 2 bound to relay index 1 is sent as key_num 3, jidianqi 2.
            key_switch.setJidianqi(keyBean.getSwitchId()+1);
            key_switch.setName(keyBean.getName());
            key_switch.setKey_num(keyBean.getId()+1);
            key_switches.add(key_switch);
        }

        for (SwitchBean switchBean : switchAdapter.getData()) {

            int switchType = switchBean.getType();
            // Type-0 relays are either unused or owned by a key, which already carries them
            // through its jidianqi, so they are skipped.
            if(switchType==0){
                continue;
            }
            SmartPanel.Key_Switch key_switch = new SmartPanel.Key_Switch();
            key_switch.setName(switchBean.getName());
            // Relay-only entries never have key_num set, which matches the key_num 0 case that
            // onDeviceQueryResponse reads back.
            key_switch.setJidianqi(switchBean.getId()+1);

            switch (switchType){
                case 1:
                    key_switch.setDevice_attr("Light");
                    break;
                case 2:
                    key_switch.setDevice_attr("SwitchC");
                    break;

            }
            key_switches.add(key_switch);
        }

        smartPanel.setSmart_panel_key_list(key_switches);

        doCommit();
    }

    private void doCommit(){
        // The presenter reports the result of the save through onEditCommitRequest and
        // onEditCommit.
        getPresenter().editCommit(smartPanel);
    }

    @Override
    protected void onMsgReport(String module, String event, int code, String jsonData) {
        super.onMsgReport(module, event, code, jsonData);
        if ("device_mgmt".equals(module) || "version_mgmt".equals(module)) {
            if ("dev_info_report".equals(event)) {
                // The device is re-read through the presenter only when getNeedDeviceReport
                // returns non-null for this device id.
                if (getNeedDeviceReport(jsonData, this.deviceId) != null) {
                    Device d = getPresenter().queryDevice(this.deviceId);
                    if (d == null) {
                        return;
                    }
                    runOnUiThread(() -> {
                        String version = TextUtils.isEmpty(d.getSoftVersion()) ? "**" : d.getSoftVersion();
                        // A software version that differs from the cached one resets the label to
                        // "检查更新" before the version row is redrawn.
                        if (!version.equals(softVersion)) {
                            mTvDevUpdate.setText("检查更新");
                            mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.colorPrimary));
                        }
                        refreshDeviceVersion(d);
                        refreshDeviceMac(d.getDeviceMac());
                    });
                }
            } else if ("request_device_update".equals(event)) {
                runOnUiThread(() -> {
                    DeviceUpdateRespMsg2 respMsg = GlobalGson.GSON.fromJson(jsonData, DeviceUpdateRespMsg2.class);
                    JsonArray jsonArray = respMsg.getDeviceList();
                    // Only the first entry whose device_id matches this device is used, and it
                    // sets the label from its update_state. States 1 and 5 show cancel, state 2
                    // shows "正在升级", and any other state shows "检查更新".
                    for (int j = 0; j < jsonArray.size(); j++) {
                        JsonObject object = jsonArray.get(j).getAsJsonObject();
                        int updateDeviceId = object.get("device_id").getAsInt();
                        int updateState = object.get("update_state").getAsInt();
                        if (updateDeviceId == this.deviceId) {
                            if (updateState == 1 || updateState == 5) {
                                mTvDevUpdate.setText("取消升级");
                                break;
                            } else if (updateState == 2) {
                                mTvDevUpdate.setText("正在升级");
                                mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.dark_red));
                                break;
                            } else {
                                mTvDevUpdate.setText("检查更新");
                                mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.colorPrimary));
                                break;
                            }
                        }
                    }
                });
            }else if("device_add".equals(event)){
                // A device_add report whose device object carries "smart_panel_addr" or
                // "smart_panel_key_type" closes this screen after dismissing any progress dialog.
                JsonObject msg = JsonParser.parseString(jsonData).getAsJsonObject();
                if(msg!=null){
                    JsonObject deviceObj = msg.get("device").getAsJsonObject();
                    if(deviceObj!=null){
                        JsonElement addrJson = deviceObj.get("smart_panel_addr");
                        JsonElement smart_panel_key_typeJson = deviceObj.get("smart_panel_key_type");
                        if(addrJson!=null||smart_panel_key_typeJson!=null){
                            runOnUiThread(()->{
                                dismissProgress(null);
                                finish();
                            });
                        }
                    }
                }
            }
        }
    }

    private void setKeyRecycler(int count){
        RecyclerView.LayoutManager keyLayout;
        // One to three keys go in a single horizontal row. Four or six keys use a horizontal grid
        // with 2 rows, so six keys become two rows of three. Any other count leaves the current
        // layout manager in place.
        switch (count){
            case 1:
            case 2:
            case 3:
                keyLayout = new LinearLayoutManager(this);
                ((LinearLayoutManager) keyLayout).setOrientation(LinearLayoutManager.HORIZONTAL);
                keyRecycler.setLayoutManager(keyLayout);
                break;
            case 4:
            case 6:
                keyLayout = new GridLayoutManager(this,2);
                ((GridLayoutManager) keyLayout).setOrientation(LinearLayoutManager.HORIZONTAL);
                keyRecycler.setLayoutManager(keyLayout);
                break;
        }

    }
}

/*
 * Collects the fields for a new air-conditioner under a gateway and hands them to the presenter's
 * addDevice. A radio group switches between single-unit mode, which shows the two address pickers,
 * and group mode, which shows a checklist of existing units. Both modes share the name and room
 * fields. The save button and the title confirm icon both run addDevice, which validates according
 * to the mode. onDeviceAdd dismisses progress, then toasts and closes.
 */
package com.dorvivo.product.acgateway.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.dorvivo.R;
import com.dorvivo.product.acgateway.adapter.ACSelectListAdapter;
import com.dorvivo.product.acgateway.contract.ACExtEditContract;
import com.dorvivo.product.acgateway.ptr.ACExtEditPtr;
import com.dorvivo.room.ui.ChooseRoomActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 在空调网关下添加：单台空调（名称、房间、室外机与室内机地址 0 到 63），或空调组（名称、房间、
 * 从已有分机中勾选成员，地址为 -1）。打开时带 "productType"、"parentDeviceId"（所属空调网关）
 * 和 "data"（网关下已有的分机，用来查重和选组成员）。
 */
public class ACExtAddActivity extends BaseMvpActivity<ACExtEditContract.Ptr> implements ACExtEditContract.View {
    private static final int REQUEST_ROOM = 1000;

    private String productType;
    /**
     * Set to -1 when the intent carries no parentDeviceId.
     */
    private int parentDeviceId;
    /**
     * 网关下已有的分机与空调组
     */
    private final List<Device> children = new ArrayList<>();
    /**
     * 可作为组成员的分机：两个地址都已设置
     */
    private final List<Device> units = new ArrayList<>();

    private String deviceName;
    /**
     * -1 means no room has been chosen yet.
     */
    private int roomId = -1;
    private String roomName;
    /**
     * outId and inId stay -1 until picked; once picked, each is an address from 0 to 63.
     */
    private int outId = -1;
    private int inId = -1;
    /**
     * True only while the group radio button is checked; addDevice and refreshUi branch on it.
     */
    private boolean isGroup;

    private TextView mTvRemarkName, mTvRoomName, mTvOutAddress, mTvInAddress;
    private RadioGroup mRgType;
    private View mLlAddress, mLlMembers;
    private ACSelectListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productType = getIntent().getStringExtra("productType");
        parentDeviceId = getIntent().getIntExtra("parentDeviceId", -1);
        ArrayList<Device> data = getIntent().getParcelableArrayListExtra("data");
        if (data != null) {
            // All entries, groups included, go into children for the duplicate-address check,
            // while only entries with both addresses set become selectable members.
            children.addAll(data);
            for (Device device : data) {
                if (device.getAcGWOutId() != -1 && device.getAcGwId() != -1) {
                    // Checked flags are cleared so that no member starts out selected.
                    device.setChecked(false);
                    units.add(device);
                }
            }
        }
        setContentView(R.layout.app_activity_acext_add);
        setTitle("添加空调");
        addTitleConfirmIcon(v -> addDevice());
    }

    @Override
    public ACExtEditContract.Ptr bindPresenter() {
        return new ACExtEditPtr(this);
    }

    @Override
    protected void initView() {
        mTvRemarkName = findViewById(R.id.tv_remark_name);
        mTvRoomName = findViewById(R.id.tv_room_name);
        mTvOutAddress = findViewById(R.id.tv_out_address);
        mTvInAddress = findViewById(R.id.tv_in_address);
        mRgType = findViewById(R.id.rg_type);
        mLlAddress = findViewById(R.id.ll_address);
        mLlMembers = findViewById(R.id.ll_members);
        RecyclerView recyclerView = findViewById(R.id.rv_members);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ACSelectListAdapter(R.layout.app_list_item_ac_select, units);
        mAdapter.addChildClickViewIds(R.id.cb_device);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_edit_remark_name).setOnClickListener(v -> showNameEditDialog());
        findViewById(R.id.iv_edit_room).setOnClickListener(v -> toChooseRoom());
        findViewById(R.id.iv_edit_out_address).setOnClickListener(v -> showChooseNumber(true));
        findViewById(R.id.iv_edit_in_address).setOnClickListener(v -> showChooseNumber(false));
        mRgType.setOnCheckedChangeListener((group, checkedId) -> {
            isGroup = checkedId == R.id.rb_group;
            refreshUi();
        });
        // 点行或勾选框都切换勾选
        mAdapter.setOnItemClickListener((adapter, view, position) -> toggleMember(position));
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> toggleMember(position));
        findViewById(R.id.btn_save).setOnClickListener(v -> addDevice());
    }

    @Override
    protected void refreshUi() {
        setTextValue(mTvRemarkName, deviceName);
        setTextValue(mTvRoomName, roomName);
        // A negative address is shown as empty text instead of -1.
        setTextValue(mTvOutAddress, outId < 0 ? null : String.valueOf(outId));
        setTextValue(mTvInAddress, inId < 0 ? null : String.valueOf(inId));
        // The address and member sections are mutually exclusive and follow isGroup.
        mLlAddress.setVisibility(isGroup ? View.GONE : View.VISIBLE);
        mLlMembers.setVisibility(isGroup ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void releaseResources() {

    }

    private void toggleMember(int position) {
        Device device = units.get(position);
        device.setChecked(!device.isChecked());
        mAdapter.notifyItemChanged(position);
    }

    /**
     * Name and room are checked first in both modes; then the group branch needs at least one
     * checked member, and the single branch needs both addresses and a free address pair.
     */
    private void addDevice() {
        if (TextUtils.isEmpty(deviceName)) {
            showToast(getString(R.string.please_input_device_name));
            return;
        }
        if (TextUtils.isEmpty(roomName)) {
            showToast(getString(R.string.please_choose_room));
            return;
        }
        if (isGroup) {
            List<Device> members = new ArrayList<>();
            for (Device device : units) {
                if (device.isChecked()) {
                    members.add(device);
                }
            }
            if (members.isEmpty()) {
                showToast("请选择空调组的成员");
                return;
            }
            // A group is sent with both addresses as -1, and any addresses picked earlier in
            // single mode are ignored.
            getPresenter().addDevice(deviceName, roomName, productType, parentDeviceId, -1, -1, members);
            return;
        }
        if (outId == -1) {
            showToast("请输入室外分机地址");
            return;
        }
        if (inId == -1) {
            showToast("请输入室内分机地址");
            return;
        }
        // 同一网关下两个地址都相同的空调只能有一台
        for (Device device : children) {
            // With an existing unit at outdoor 3 and indoor 5, choosing 3 and 5 is rejected while
            // 3 and 6 is allowed; groups stored with -1 never match, because both picked addresses
            // are 0 or more here.
            if (device.getAcGWOutId() == outId && device.getAcGwId() == inId) {
                showToast("该地址的空调已存在：" + device.getDeviceName());
                return;
            }
        }
        // null members marks a single unit to the presenter.
        getPresenter().addDevice(deviceName, roomName, productType, parentDeviceId, outId, inId, null);
    }

    private void showNameEditDialog() {
        EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        editDialog.setTitle(getString(R.string.remark_name)).setTip(getString(R.string.no_more_than_12)).setEditText(deviceName).setOnNegativeClick(getString(R.string.cancel), (dialog, which) -> {
            dialog.dismiss();
        }).setOnPositiveClick(getString(R.string.confirm), (dialog, which) -> {
            String edit = editDialog.getEditStr();
            if (checkInputToText(mTvRemarkName, edit)) {
                deviceName = edit.trim();
                refreshUi();
                dialog.dismiss();
            }
        });
        editDialog.show();
    }

    /**
     * 地址 0 到 63，选项下标即地址
     */
    private void showChooseNumber(boolean isOut) {
        List<String> list = new ArrayList<>();
        // Builds 64 labels, 0 to 63, so the chosen index is the address itself.
        for (int i = 0; i < 64; i++) {
            list.add(String.valueOf(i));
        }
        OptionsPickerView<String> pvOptions = new OptionsPickerBuilder(this, (option1, option2, option3, view) -> {
            if (isOut) {
                // option1 is the selected index, for example index 12 sets address 12.
                outId = option1;
            } else {
                inId = option1;
            }
            refreshUi();
        }).setTitleText("地址选择").setCancelColor(getResources().getColor(R.color.app_themeColor))
                .setSubmitColor(getResources().getColor(R.color.app_themeColor)).setLabels(null, null, null).build();
        // Only the first column is filled, so the picker shows a single wheel.
        pvOptions.setNPicker(list, null, null);
        pvOptions.show();
    }

    private void toChooseRoom() {
        Intent intent = new Intent(this, ChooseRoomActivity.class);
        intent.putExtra("selectRoomId", roomId);
        startActivityForResult(intent, REQUEST_ROOM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ROOM && !resultDataInValid(resultCode, data)) {
            roomId = data.getIntExtra("roomId", -1);
            roomName = data.getStringExtra("roomName");
            refreshUi();
        }
    }

    // 逻辑层回调

    @Override
    public void onDeviceAddRequest() {
        loadProgress("添加中");
    }

    @Override
    public void onDeviceAdd(Device device) {
        // The success toast and finish wait until the progress dialog is dismissed.
        dismissProgress(dialog -> {
            showToast("添加成功");
            finish();
        });
    }

    /**
     * This screen calls only addDevice, so the delete and edit callbacks of the shared contract do
     * nothing here.
     */
    @Override
    public void onDeviceDelReq() {

    }

    @Override
    public void onDeviceDel() {

    }

    @Override
    public void onDeviceEditReq() {

    }

    @Override
    public void onDeviceCommit() {

    }
}

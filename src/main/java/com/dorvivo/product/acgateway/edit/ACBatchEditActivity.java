/*
 * Edits one air-conditioner group. onCreate takes the group and its gateway's units from the
 * intent and keeps as candidates only the other units with both addresses set. initView checks the
 * candidates that are already members, and row or checkbox taps flip those flags. Name and room
 * edits go straight into the group Device. Saving checks the name, the room and that at least one
 * member is chosen, then submits the group with the checked ids. Deleting asks for confirmation
 * first, and both finished callbacks close the screen once progress is dismissed.
 */
package com.dorvivo.product.acgateway.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.SelectorUtils;
import com.dorvivo.R;
import com.dorvivo.product.acgateway.adapter.ACSelectListAdapter;
import com.dorvivo.product.acgateway.contract.ACBatchEditContract;
import com.dorvivo.product.acgateway.ptr.ACBatchEditPtr;
import com.dorvivo.room.ui.ChooseRoomActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 空调组编辑：名称、房间和组成员（网关下两个地址都已设置的分机），保存时一起提交；可删除空调组。
 * 打开时带 "device"（空调组）和 "data"（同一空调网关下的全部分机）。
 */
public class ACBatchEditActivity extends BaseMvpActivity<ACBatchEditContract.Ptr> implements ACBatchEditContract.View {
    /**
     * Request code that onActivityResult uses to recognise the room picker's answer.
     */
    private static final int REQUEST_ROOM = 1000;

    /**
     * The group being edited; name and room changes are written into it directly and submitted
     * as-is by editBatch.
     */
    private Device device;
    /**
     * Candidate members; the adapter renders this same list, and each Device's checked flag
     * records whether it is selected.
     */
    private final List<Device> units = new ArrayList<>();

    private TextView mTvRemarkName, mTvRoomName;
    private Button mBtnDel;
    private ACSelectListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device extra is required: it is dereferenced below and in setTitle without a null
        // check.
        device = getIntent().getParcelableExtra("device");
        ArrayList<Device> data = getIntent().getParcelableArrayListExtra("data");
        if (data != null) {
            for (Device unit : data) {
                // A unit is kept only if it is not the group itself and both addresses are set.
                // For example, a unit at outdoor 3 and indoor 5 is kept, while a group stored with
                // -1 addresses is dropped.
                if (unit.getDeviceId() != device.getDeviceId() && unit.getAcGWOutId() != -1 && unit.getAcGwId() != -1) {
                    units.add(unit);
                }
            }
        }
        setContentView(R.layout.app_activity_ac_batch_edit);
        setTitle(device.getDeviceName());
        addTitleConfirmIcon(v -> editBatch());
    }

    @Override
    public ACBatchEditContract.Ptr bindPresenter() {
        return new ACBatchEditPtr(this);
    }

    @Override
    protected void initView() {
        mTvRemarkName = findViewById(R.id.tv_remark_name);
        mTvRoomName = findViewById(R.id.tv_room_name);
        mBtnDel = findViewById(R.id.btn_delete);
        SelectorUtils.setBwRedBtnSelector(this, mBtnDel);
        // 已在组内的分机先勾上
        List<Integer> memberIds = getPresenter().queryMemberIds(device.getDeviceId());
        for (Device unit : units) {
            // Every candidate's flag is reset here, so units not in memberIds start unchecked
            // whatever flag they arrived with.
            unit.setChecked(memberIds.contains(unit.getDeviceId()));
        }
        RecyclerView recyclerView = findViewById(R.id.rv_members);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ACSelectListAdapter(R.layout.app_list_item_ac_select, units);
        // Registering the checkbox as a child click view lets a checkbox tap reach the child
        // listener, which toggles the same way a row tap does.
        mAdapter.addChildClickViewIds(R.id.cb_device);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_edit_remark_name).setOnClickListener(v -> showNameEditDialog());
        findViewById(R.id.iv_edit_room).setOnClickListener(v -> toChooseRoom());
        mAdapter.setOnItemClickListener((adapter, view, position) -> toggleMember(position));
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> toggleMember(position));
        findViewById(R.id.btn_save).setOnClickListener(v -> editBatch());
        mBtnDel.setOnClickListener(v -> showDelTip());
    }

    @Override
    protected void refreshUi() {
        setTextValue(mTvRemarkName, device.getDeviceName());
        setTextValue(mTvRoomName, device.getRoomName());
    }

    @Override
    protected void releaseResources() {

    }

    private void toggleMember(int position) {
        Device unit = units.get(position);
        unit.setChecked(!unit.isChecked());
        // Only the changed row is redrawn; the adapter reads the flag from the same Device object.
        mAdapter.notifyItemChanged(position);
    }

    /**
     * Checks run in order (name, then room, then members), and the first failure shows its toast
     * and stops the save.
     */
    private void editBatch() {
        if (TextUtils.isEmpty(device.getDeviceName())) {
            showToast(getString(R.string.please_input_device_name));
            return;
        }
        if (TextUtils.isEmpty(device.getRoomName())) {
            showToast(getString(R.string.please_choose_room));
            return;
        }
        // Ids are collected in list order, and only checked units are included.
        List<Integer> memberIds = new ArrayList<>();
        for (Device unit : units) {
            if (unit.isChecked()) {
                memberIds.add(unit.getDeviceId());
            }
        }
        if (memberIds.isEmpty()) {
            showToast("请选择空调组的成员");
            return;
        }
        getPresenter().editBatch(device, memberIds);
    }

    private void showNameEditDialog() {
        EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        // The dialog opens with the current name already filled in.
        editDialog.setTitle(getString(R.string.remark_name)).setTip(getString(R.string.no_more_than_12)).setEditText(device.getDeviceName()).setOnNegativeClick(getString(R.string.cancel), (dialog, which) -> {
            dialog.dismiss();
        }).setOnPositiveClick(getString(R.string.confirm), (dialog, which) -> {
            String edit = editDialog.getEditStr();
            // Only when checkInputToText accepts the text is the trimmed value stored and the
            // dialog closed; otherwise the dialog stays open for correction.
            if (checkInputToText(mTvRemarkName, edit)) {
                device.setDeviceName(edit.trim());
                refreshUi();
                dialog.dismiss();
            }
        });
        editDialog.show();
    }

    private void showDelTip() {
        PopViewHelper.getTipDialog(this, getString(R.string.tip), getString(R.string.app_if_to_del_device) + device.getDeviceName(),
                getString(R.string.cancel), getString(R.string.confirm), (dialog, which) -> dialog.dismiss(), (dialog, which) -> {
                    // The confirmation dialog is closed before the delete request is sent.
                    dialog.dismiss();
                    getPresenter().delDevice(device.getDeviceId());
                }).show();
    }

    private void toChooseRoom() {
        Intent intent = new Intent(this, ChooseRoomActivity.class);
        // The current room id goes along as selectRoomId.
        intent.putExtra("selectRoomId", device.getRoomId());
        startActivityForResult(intent, REQUEST_ROOM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is applied only for this request code and only when resultDataInValid returns
        // false; a missing roomId becomes -1.
        if (requestCode == REQUEST_ROOM && !resultDataInValid(resultCode, data)) {
            device.setRoomId(data.getIntExtra("roomId", -1));
            device.setRoomName(data.getStringExtra("roomName"));
            refreshUi();
        }
    }

    // 逻辑层回调

    @Override
    public void onDeviceEditReq() {
        loadProgress(R.string.editing);
    }

    @Override
    public void onDeviceCommit() {
        // The screen closes only after the progress dialog has been dismissed.
        dismissProgress(dialog -> finish());
    }

    @Override
    public void onDeviceDelReq() {
        loadProgress(R.string.in_deling);
    }

    @Override
    public void onDeviceDel() {
        // After deletion the screen closes in the same way once progress is dismissed.
        dismissProgress(dialog -> finish());
    }
}

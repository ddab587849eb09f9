/*
 * Shows one door-lock user passed in as a serialized DoorLockID and lets the user rename or delete
 * it. Renaming goes through the inherited doDoorLockEdit, and the result comes back in
 * onDoorLockIdEditSuccess. That method updates the local name and sets result 2000 but keeps the
 * screen open. Deleting goes through DoorLockUserPtr.delUser, and onDelSuccess sets 2000 and
 * finishes.
 */
package com.dorvivo.product.doorlock.edit;

import android.os.Bundle;
import android.widget.TextView;

import com.fentezo.baselib.functionmodule.device.messagebean.DLPwdType;
import com.fentezo.baselib.functionmodule.device.messagebean.DoorLockID;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.SelectorUtils;
import com.dorvivo.R;
import com.dorvivo.product.doorlock.adapter.DoorLockIdListAdapter;
import com.dorvivo.product.doorlock.contract.DoorLockUserContract;
import com.dorvivo.product.doorlock.ptr.DoorLockUserPtr;

import java.util.List;

/**
 * 门锁用户详情：开锁方式、编号、权限，可改名、删除。
 * 打开时带 "doorLockId"（DoorLockID）和 "doorLockName"（门锁名称）；改名或删除后返回 2000。
 */
public class DoorLockUserEditActivity extends BaseMvpActivity<DoorLockUserContract.Ptr> implements DoorLockUserContract.View {
    /**
     * This copy is read by every method here; only onDoorLockIdEditSuccess changes it, and only
     * its name.
     */
    private DoorLockID doorLockID;
    private String doorLockName;
    private TextView mTvUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doorLockID = (DoorLockID) getIntent().getSerializableExtra("doorLockId");
        doorLockName = getIntent().getStringExtra("doorLockName");
        setContentView(R.layout.app_activity_door_lock_user_edit);
        setTitle("门锁用户");
    }

    @Override
    public DoorLockUserContract.Ptr bindPresenter() {
        return new DoorLockUserPtr(this);
    }

    @Override
    protected void initView() {
        mTvUserName = findViewById(R.id.tv_user_name);
        setTextValue(findViewById(R.id.tv_lock_name), doorLockName);
        ((TextView) findViewById(R.id.tv_pwd_type)).setText(getPwdTypeName(doorLockID.getPwdType()));
        ((TextView) findViewById(R.id.tv_user_num)).setText(String.valueOf(doorLockID.getShowingId()));
        ((TextView) findViewById(R.id.tv_permission)).setText(DoorLockIdListAdapter.getPermissionName(doorLockID.getUserPermissionType()));
        // Gives the delete button the red button selector.
        SelectorUtils.setBwRedBtnSelector(this, findViewById(R.id.btn_delete));
    }

    @Override
    protected void initListener() {
        findViewById(R.id.ll_user_name).setOnClickListener(v -> showEditNameDialog());
        findViewById(R.id.btn_delete).setOnClickListener(v -> showDelTip());
    }

    @Override
    protected void refreshUi() {
        // Only the name can change on this screen, so refreshUi only rewrites the name field.
        setTextValue(mTvUserName, doorLockID.getName());
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * FINGERPRINT and IC_CARD get their own labels; any other value, null included, is shown as
     * 密码.
     */
    private static String getPwdTypeName(DLPwdType type) {
        if (type == DLPwdType.FINGERPRINT) {
            return "指纹";
        } else if (type == DLPwdType.IC_CARD) {
            return "IC卡";
        }
        return "密码";
    }

    private void showEditNameDialog() {
        EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        editDialog.setTitle("用户名称")
                .setTip(getString(R.string.no_more_than_12))
                .setEditText(doorLockID.getName())
                .setOnNegativeClick(getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .setOnPositiveClick(getString(R.string.confirm), (dialog, which) -> {
                    // Trimmed input is checked, so a name of only spaces goes to
                    // checkInputAndToast as an empty string.
                    String input = editDialog.getEditStr().trim();
                    if (checkInputAndToast(input)) {
                        dialog.dismiss();
                        // The dialog is dismissed only when the input passes; on failure it stays
                        // open for correction.
                        doDoorLockEdit(doorLockID.getDeviceId(), doorLockID.getDoorLockId(), doorLockID.getPwdType(), input);
                    }
                });
        editDialog.show();
    }

    private void showDelTip() {
        PopViewHelper.getTipDialog(this, getString(R.string.tip), "是否删除门锁用户" + doorLockID.getName() + "？",
                getString(R.string.cancel), getString(R.string.confirm),
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    dialog.dismiss();
                    // Deletes only this user: its own number, its group and its device go to the
                    // presenter.
                    getPresenter().delUser(doorLockID.getDeviceId(), doorLockID.getPwdType(), doorLockID.getDoorLockId());
                }).show();
    }

    /**
     * This callback can report edits of other users. The change is applied only when the device,
     * user number and group all match this screen's user.
     */
    @Override
    protected void onDoorLockIdEditSuccess(int deviceId, int dlId, DLPwdType type, String name) {
        if (deviceId != doorLockID.getDeviceId() || dlId != doorLockID.getDoorLockId() || type != doorLockID.getPwdType()) {
            return;
        }
        doorLockID.setName(name);
        refreshUi();
        // The screen stays open after a rename; the result tells the caller to reload when the
        // user leaves.
        setResult(2000);
    }

    /**
     * This screen never fetches IDs or adds users, so these callbacks have no work to do.
     */
    @Override
    public void onDoorLockIds(List<DoorLockID> doorLockIDs) {

    }

    @Override
    public void onAddReq() {

    }

    @Override
    public void onAddSuccess(DoorLockID doorLockID) {

    }

    @Override
    public void onDelReq() {
        // Progress is shown from onDelReq, which the presenter calls before it sends the delete.
        loadProgress(R.string.in_deling);
    }

    @Override
    public void onDelSuccess() {
        // The result is set and the screen closed only after the progress dialog has gone.
        dismissProgress(dialog -> {
            setResult(2000);
            finish();
        });
    }
}

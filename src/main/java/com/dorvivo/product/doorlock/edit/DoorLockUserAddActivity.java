/*
 * Collects a name, a password and a permission, then asks DoorLockUserPtr to add a password user
 * to the lock. Opening the screen fetches the lock's current IDs. onDoorLockIds fills usedPwdIds,
 * and freeIndex reads that set to pick the user number shown and sent. The presenter first calls
 * onAddReq, which shows progress, and then onAddSuccess, which closes the screen with result 2000.
 */
package com.dorvivo.product.doorlock.edit;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fentezo.baselib.functionmodule.device.messagebean.DLPwdType;
import com.fentezo.baselib.functionmodule.device.messagebean.DLUserPermissionType;
import com.fentezo.baselib.functionmodule.device.messagebean.DoorLockID;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.listdialog.DialogListItem;
import com.fentezo.uilibs.dialog.listdialog.ListCenterDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.dorvivo.R;
import com.dorvivo.product.doorlock.adapter.DoorLockIdListAdapter;
import com.dorvivo.product.doorlock.contract.DoorLockUserContract;
import com.dorvivo.product.doorlock.ptr.DoorLockUserPtr;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 添加门锁密码用户：名称、6 到 10 位数字密码、权限，临时用户另选有效期。
 * 编号取该权限区间内第一个未被密码用户占用的；打开时带 "deviceId"、"deviceName"、"deviceModel"，添加成功返回 2000。
 */
public class DoorLockUserAddActivity extends BaseMvpActivity<DoorLockUserContract.Ptr> implements DoorLockUserContract.View {
    /**
     * One day in milliseconds as a long, so validDays * DAY_MILLIS is computed in long arithmetic.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /**
     * 临时用户可选的有效天数
     */
    private static final int[] VALID_DAYS = {1, 7, 30};

    /**
     * Read from the intent extras in onCreate; deviceId is -1 when the extra is missing.
     */
    protected int deviceId;
    protected String deviceName;
    protected String deviceModel;

    private EditText mEtName;
    private EditText mEtPwd;
    private TextView mTvPermission;
    private TextView mTvValid;
    private TextView mTvUserNum;
    private Button mBtnCommit;

    /**
     * Starts as NORMAL. Only the permission dialog changes it, and every change triggers
     * refreshUi, which recomputes the free number.
     */
    private DLUserPermissionType permissionType = DLUserPermissionType.NORMAL;
    /**
     * Used only when permissionType is TEMPORARY; it always holds one of the VALID_DAYS values,
     * starting at 1 day.
     */
    private int validDays = VALID_DAYS[0];
    /**
     * 已被密码用户占用的 DL_id
     */
    private final Set<Integer> usedPwdIds = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        deviceId = intent.getIntExtra("deviceId", -1);
        deviceName = intent.getStringExtra("deviceName");
        deviceModel = intent.getStringExtra("deviceModel");
        setContentView(R.layout.app_activity_door_lock_user_add);
        setTitle("添加门锁用户");
    }

    @Override
    public DoorLockUserContract.Ptr bindPresenter() {
        return new DoorLockUserPtr(this);
    }

    @Override
    protected void initView() {
        TextView tvLockName = findViewById(R.id.tv_lock_name);
        setTextValue(tvLockName, deviceName);
        mEtName = findViewById(R.id.et_user_name);
        mEtPwd = findViewById(R.id.et_user_pwd);
        mTvPermission = findViewById(R.id.tv_permission);
        mTvValid = findViewById(R.id.tv_valid_time);
        mTvUserNum = findViewById(R.id.tv_user_num);
        mBtnCommit = findViewById(R.id.btn_commit);
        // Fetching the IDs here is what fills usedPwdIds. Until the reply arrives the set is
        // empty, so freeIndex returns 0 and the screen shows number 1.
        getPresenter().getDoorLockIds(deviceId);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.ll_permission).setOnClickListener(v -> showPermissionChoose());
        findViewById(R.id.ll_valid_time).setOnClickListener(v -> showValidChoose());
        mBtnCommit.setOnClickListener(v -> commit());
    }

    @Override
    protected void refreshUi() {
        mTvPermission.setText(DoorLockIdListAdapter.getPermissionName(permissionType));
        // The validity row can only be tapped for TEMPORARY users; every other permission shows
        // 长期有效 and sends validTime 0.
        findViewById(R.id.ll_valid_time).setEnabled(permissionType == DLUserPermissionType.TEMPORARY);
        mTvValid.setText(permissionType == DLUserPermissionType.TEMPORARY ? validDays + "天" : "长期有效");
        int index = freeIndex();
        // The index is 0-based but shown 1-based, so index 2 appears as 3; -1 shows 已满.
        mTvUserNum.setText(index < 0 ? "已满" : String.valueOf(index + 1));
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * 该权限区间内第一个空闲的序号，区间已满时为 -1
     */
    private int freeIndex() {
        // The range is inclusive at both ends. For example, minId 1 and maxId 10 give count 10.
        // With used IDs {1, 2, 4}, the loop checks 1, then 2, then finds 3 free and returns i = 2.
        int count = permissionType.getMaxId() - permissionType.getMinId() + 1;
        for (int i = 0; i < count; i++) {
            // Only IDs taken by password users are in the set, so a fingerprint or card user with
            // the same number does not block an index.
            if (!usedPwdIds.contains(permissionType.getMinId() + i)) {
                return i;
            }
        }
        return -1;
    }

    private void showPermissionChoose() {
        final DLUserPermissionType[] types = DLUserPermissionType.values();
        List<DialogListItem> items = new ArrayList<>();
        for (DLUserPermissionType type : types) {
            // The item key is the enum name, and the third argument marks the currently chosen
            // permission.
            items.add(new DialogListItem(type.name(), DoorLockIdListAdapter.getPermissionName(type), type == permissionType));
        }
        ListCenterDialog dialog = PopViewHelper.getListDialog(this, "用户权限", items);
        dialog.setOnItemClickListener((d, which) -> {
            d.dismiss();
            // which indexes types directly, so this relies on the dialog keeping items in the same
            // order as DLUserPermissionType.values().
            permissionType = types[which];
            refreshUi();
        });
        dialog.show();
    }

    private void showValidChoose() {
        List<DialogListItem> items = new ArrayList<>();
        for (int days : VALID_DAYS) {
            items.add(new DialogListItem(String.valueOf(days), days + "天", days == validDays));
        }
        ListCenterDialog dialog = PopViewHelper.getListDialog(this, "有效期", items);
        dialog.setOnItemClickListener((d, which) -> {
            d.dismiss();
            // Same rule as the permission dialog: which maps back by position into VALID_DAYS.
            validDays = VALID_DAYS[which];
            refreshUi();
        });
        dialog.show();
    }

    private void commit() {
        String name = mEtName.getText().toString().trim();
        String pwd = mEtPwd.getText().toString().trim();
        if (!checkInputAndToast(name)) {
            return;
        }
        // The password is trimmed before the check. It must be 6 to 10 ASCII-style digits, so
        // "12345" or "12a456" is rejected with a toast.
        if (!pwd.matches("\\d{6,10}")) {
            showToast("密码为6到10位数字");
            return;
        }
        // The free index is recomputed at commit time from the last fetched list, so a permission
        // changed after loading is still respected.
        int index = freeIndex();
        if (index < 0) {
            showToast("该权限的用户已满");
            return;
        }
        // The validity is an absolute end time. For example, 7 days adds 7 × 86,400,000 =
        // 604,800,000 ms to the current time.
        long validTime = permissionType == DLUserPermissionType.TEMPORARY
                ? System.currentTimeMillis() + validDays * DAY_MILLIS : 0;
        getPresenter().addUser(deviceId, permissionType, name, pwd, validTime, index);
    }

    @Override
    public void onDoorLockIds(List<DoorLockID> doorLockIDs) {
        // Clearing first means a repeated reply replaces the set instead of merging old numbers
        // into it.
        usedPwdIds.clear();
        for (DoorLockID id : doorLockIDs) {
            // Only PASSWORD entries count, since this screen only adds password users.
            if (id.getPwdType() == DLPwdType.PASSWORD) {
                usedPwdIds.add(id.getDoorLockId());
            }
        }
        // refreshUi shows the newly computed free number, or 已满 when none is left.
        refreshUi();
    }

    @Override
    public void onAddReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onAddSuccess(DoorLockID doorLockID) {
        // The toast, result and finish run from the dismiss callback, after the progress dialog
        // has closed.
        dismissProgress(dialog -> {
            showToast("添加成功");
            // 2000 tells the opening screen that a user was added, so it can reload its list.
            setResult(2000);
            finish();
        });
    }

    @Override
    public void onDelReq() {

    }

    @Override
    public void onDelSuccess() {

    }
}

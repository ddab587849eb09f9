/*
 * Base screen for creating or editing a gateway user: a phone field that can be filled from the
 * system contacts picker, and a link to that user's device permission screen. Subclasses supply
 * gwUser in initIntentData, the title, and the commit step. The two protected check methods
 * validate input and only then call onCommit. The presenter is UserEditPtr; when it reports
 * onAddUser, the screen closes with result code 2000, which UserManageActivity watches for to
 * reload its list.
 */
package com.dorvivo.mine.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentezo.baselib.beans.GwUser;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.dorvivo.R;
import com.dorvivo.mine.user.contract.UserEditContract;
import com.dorvivo.mine.user.ptr.UserEditPtr;

/**
 * 网关用户编辑页的基类：手机号（可从通讯录选）与设备权限入口。
 * 子类在 initIntentData 中准备 gwUser，在 onCommit 中提交。
 */
public abstract class UserEditActivity extends BaseMvpActivity<UserEditContract.Ptr> implements UserEditContract.View {
    /**
     * Request code for the contacts picker; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_CONTACT = 1001;

    /**
     * Must be non-null once initIntentData returns, because initView (in edit mode), the
     * permission click and checkValidToCommit all dereference it.
     */
    protected GwUser gwUser;
    protected TextView tv_tag_phone;
    protected EditText mEtPhone;
    protected TextView mTvContactPhone;
    private View mLlPermission;

    /**
     * 标题的字符串资源
     */
    protected abstract int getTitleName();

    /**
     * 在 onCreate 之前读取 intent，准备 gwUser
     */
    protected abstract void initIntentData();

    /**
     * 输入检查通过后提交
     */
    protected abstract void onCommit();

    /**
     * 编辑已有用户时手机号不可改
     */
    protected boolean inEditMode() {
        // By default the phone is prefilled from gwUser and locked, and the contacts link is
        // hidden; a subclass returns false to allow typing or picking a number.
        return true;
    }

    /**
     * 是否显示设备权限入口
     */
    protected boolean showPermissionEdit() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so gwUser is ready before any view setup reads it.
        initIntentData();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_user_edit);
        setTitle(getTitleName());
    }

    @Override
    protected void initView() {
        tv_tag_phone = findViewById(R.id.tv_tag_phone);
        mEtPhone = findViewById(R.id.et_phone);
        mTvContactPhone = findViewById(R.id.tv_contact_phone);
        mLlPermission = findViewById(R.id.ll_permission);
        if (inEditMode()) {
            mEtPhone.setText(gwUser.getUserPhone());
            mEtPhone.setEnabled(false);
            mTvContactPhone.setVisibility(View.GONE);
        }
        mLlPermission.setVisibility(showPermissionEdit() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListener() {
        mTvContactPhone.setOnClickListener(v -> {
            // 系统通讯录选择电话，返回的条目临时授权读取，无需通讯录权限
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(intent, REQUEST_CONTACT);
        });
        mLlPermission.setOnClickListener(v -> {
            Intent intent = new Intent(this, UserDevicePermissionActivity.class);
            // Sends the phone already stored in gwUser, not the text in mEtPhone, so an unsaved
            // edit does not reach the permission screen.
            intent.putExtra("phoneNum", gwUser.getUserPhone());
            startActivity(intent);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, and an empty or unreadable number
        // leaves the field unchanged.
        if (requestCode == REQUEST_CONTACT && resultCode == Activity.RESULT_OK && data != null) {
            String phone = readContactPhone(data.getData());
            if (!TextUtils.isEmpty(phone)) {
                mEtPhone.setText(phone);
                mEtPhone.setSelection(phone.length());
            }
        }
    }

    /**
     * 通讯录条目的号码，去掉空格、横线和 +86
     */
    private String readContactPhone(Uri uri) {
        if (uri == null) {
            return null;
        }
        String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
        // try-with-resources closes the cursor on every return path and skips close when query
        // returned null; only the first row's number column is read.
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String number = cursor.getString(0);
            if (number == null) {
                return null;
            }
            // Only spaces, hyphens and a leading +86 are stripped: "+86 139-0000-0000" becomes
            // "13900000000". Other characters such as parentheses stay in and later fail
            // checkValidToCommit.
            number = number.replace(" ", "").replace("-", "");
            if (number.startsWith("+86")) {
                number = number.substring(3);
            }
            return number;
        }
    }

    /**
     * 手机号用户：11 位、1 开头的手机号
     */
    protected void checkValidToCommit() {
        String phone = mEtPhone.getText().toString().trim();
        // matches requires the whole trimmed string to be a 1 followed by ten digits:
        // "13900000000" passes, while "1390000000" (10 digits) and "+8613900000000" fail.
        if (!phone.matches("1\\d{10}")) {
            showToast("请输入正确的手机号");
            return;
        }
        // gwUser is changed only after validation succeeds, just before onCommit.
        gwUser.setUserPhone(phone);
        onCommit();
    }

    /**
     * 设备用户：设备号来自二维码，不能为空
     */
    protected void checkDeviceUserValidToCommit() {
        // Checks only the device id already held in gwUser; the phone field is not read.
        if (TextUtils.isEmpty(gwUser.getDeviceId())) {
            showToast("设备号为空，请重新扫码");
            return;
        }
        onCommit();
    }

    @Override
    public UserEditContract.Ptr bindPresenter() {
        return new UserEditPtr(this);
    }

    @Override
    public void onAddUserReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onAddUser(GwUser gwUser) {
        // The toast, the result code and finish all wait until the progress dialog has been
        // dismissed.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showToast("添加成功");
                // 2000 is the code UserManageActivity checks before it refreshes its user list.
                setResult(2000);
                finish();
            }
        });
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }
}

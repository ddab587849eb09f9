/*
 * Shows the gateway's users and gates management actions on the admin flag, which is read from
 * Config once in onCreate. refreshUi asks the presenter for the list; after the progress dialog
 * closes, onGetUserList refills mData in place, and the adapter shares that list. Admins get an
 * add icon whose result code 2000 triggers a reload. They can also open the device permission
 * screen for non-admin users and pick a phone user to hand admin rights to.
 */
package com.dorvivo.mine.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.GwUser;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.dorvivo.R;
import com.dorvivo.mine.user.adapter.UserListAdapter;
import com.dorvivo.mine.user.contract.UserManageContract;
import com.dorvivo.mine.user.ptr.UserManagePtr;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户管理：网关用户列表；管理员可添加用户、设置用户的设备权限、转移管理员
 */
public class UserManageActivity extends BaseMvpActivity<UserManageContract.Ptr> implements UserManageContract.View {
    /**
     * Request code for UserAddActivity, paired with result code 2000 in onActivityResult.
     */
    private static final int REQUEST_USER_ADD = 1000;

    private RecyclerView mRvUser;
    private Button mBtnTransAdmin;
    /**
     * This is the same list instance the adapter was given, so it is cleared and refilled rather
     * than replaced.
     */
    private final List<GwUser> mData = new ArrayList<>();
    private UserListAdapter mAdapter;
    private boolean gatewayAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned only here, so a later change of admin role is not reflected until the activity
        // is created again.
        gatewayAdmin = Config.getInstance().isGatewayAdmin();
        setContentView(R.layout.app_activity_user_manage);
        setTitle("用户管理");
        if (gatewayAdmin) {
            addTitleAddIcon(v -> startActivityForResult(new Intent(this, UserAddActivity.class), REQUEST_USER_ADD));
        }
    }

    @Override
    protected void initView() {
        mRvUser = findViewById(R.id.rv_user);
        mBtnTransAdmin = findViewById(R.id.btn_trans_admin);
        mRvUser.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new UserListAdapter(this, R.layout.app_list_item_user, mData);
        mRvUser.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mAdapter.setItemClickListener((adapter, holder, view, position) -> {
            // Skips click positions that are no longer inside mData after a refresh.
            if (checkIndexValid(mData, position)) {
                onUserClick(mData.get(position));
            }
        });
        mBtnTransAdmin.setOnClickListener(v -> toTransAdmin());
    }

    @Override
    protected void refreshUi() {
        mBtnTransAdmin.setVisibility(gatewayAdmin ? View.VISIBLE : View.GONE);
        getPresenter().getGwUserList();
    }

    /**
     * 管理员设置其他用户的设备权限；管理员本身拥有全部设备
     */
    private void onUserClick(GwUser user) {
        if (!gatewayAdmin) {
            showToast("只有管理员可以设置用户权限");
            return;
        }
        // Privilege 0 marks the admin, the same test UserListAdapter uses for its role label.
        if (user.getPrivilege() == 0) {
            showToast("管理员拥有全部设备的权限");
            return;
        }
        // Device users have no phone number, so their device id goes in the same "phoneNum" extra.
        String phoneNum = TextUtils.isEmpty(user.getUserPhone()) ? user.getDeviceId() : user.getUserPhone();
        Intent intent = new Intent(this, UserDevicePermissionActivity.class);
        intent.putExtra("phoneNum", phoneNum);
        startActivity(intent);
    }

    /**
     * 管理员只能转给手机号用户
     */
    private void toTransAdmin() {
        ArrayList<GwUser> candidates = new ArrayList<>();
        for (GwUser user : mData) {
            // Excludes the admin (privilege 0) and device users (empty phone), which leaves only
            // phone users with lower privilege.
            if (user.getPrivilege() != 0 && !TextUtils.isEmpty(user.getUserPhone())) {
                candidates.add(user);
            }
        }
        if (candidates.isEmpty()) {
            showToast("没有可以转移的用户");
            return;
        }
        Intent intent = new Intent(this, SubUserListActivity.class);
        // putParcelableArrayListExtra only accepts Parcelable elements, so GwUser has to implement
        // Parcelable.
        intent.putParcelableArrayListExtra("userList", candidates);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result from the add screen, such as leaving with back, leaves the list
        // unchanged.
        if (requestCode == REQUEST_USER_ADD && resultCode == 2000) {
            getPresenter().getGwUserList();
        }
    }

    @Override
    public UserManageContract.Ptr bindPresenter() {
        return new UserManagePtr(this);
    }

    @Override
    public void onGetUserListReq() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onGetUserList(List<GwUser> userList) {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mData.clear();
                // A null list empties the screen instead of failing.
                if (userList != null) {
                    mData.addAll(userList);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void releaseResources() {

    }
}

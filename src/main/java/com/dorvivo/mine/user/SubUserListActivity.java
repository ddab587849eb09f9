/*
 * Lists the users passed in through the intent. When one is tapped, it asks for the login password
 * and sends an admin transfer for that user's phone number through the presenter. A successful
 * transfer dismisses the progress dialog and then shows a forced-logout message.
 */
package com.dorvivo.mine.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.GwUser;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.dorvivo.R;
import com.dorvivo.mine.user.adapter.UserListAdapter;
import com.dorvivo.mine.user.contract.PermissionTransContract;
import com.dorvivo.mine.user.ptr.PermissionTransPtr;

import java.util.ArrayList;
import java.util.List;

/**
 * 次管理员列表
 */

public class SubUserListActivity extends BaseMvpActivity<PermissionTransContract.Ptr>
        implements PermissionTransContract.View {

    private RecyclerView mRvUser;
    /**
     * Filled from the "userList" intent extra and handed to the adapter, so click positions index
     * the same list the rows are drawn from.
     */
    private List<GwUser> mData = new ArrayList<>();
    private UserListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the extra before super.onCreate, so mData is set before anything the base class
        // runs there.
        initIntentData();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_sub_user_list);
        setTitle(R.string.app_trans_admin);
    }

    private void initIntentData() {
        mData = getIntent().getParcelableArrayListExtra("userList");
    }

    @Override
    protected void initView() {
        mRvUser = findViewById(R.id.rv_user);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRvUser.setLayoutManager(manager);
        mAdapter = new UserListAdapter(this, R.layout.app_list_item_user, mData);
        mRvUser.setAdapter(mAdapter);
    }


    @Override
    protected void initListener() {
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View v, int position) {
                GwUser gwUser = mData.get(position);
                onUserClick(gwUser);
            }
        });
    }

    private void onUserClick(GwUser gwUser) {
        // A null entry is ignored and no dialog opens.
        if (gwUser == null) {
            return;
        }
        String userPhone = gwUser.getUserPhone();
        showPwdDialog(userPhone);
    }

    private void showPwdDialog(final String userPhone) {
        final EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        editDialog.setTitle(getString(R.string.tip));
        editDialog.setTip("请输入登录密码，进行权限转移");
        // Cancel only closes the dialog; no request is sent.
        editDialog.setOnNegativeClick(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        editDialog.setOnPositiveClick(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String password = editDialog.getEditStr();
                // An empty password shows a toast and returns before the dialog is dismissed or
                // any request is sent.
                if (TextUtils.isEmpty(password)) {
                    showToast("请输入登录密码");
                    return;
                }
                // The dialog closes first, and then the presenter receives the phone number and
                // the typed password.
                dialog.dismiss();
                getPresenter().transAdmin(userPhone, password);
            }
        });
        editDialog.show();
    }

    @Override
    public PermissionTransContract.Ptr bindPresenter() {
        return new PermissionTransPtr(this);
    }


    @Override
    public void onTransAdminReq() {
        // Shows progress while the transfer request runs.
        loadProgress(R.string.executing);
    }

    @Override
    public void onTransAdmin() {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The logout notice appears only after the progress dialog has closed.
                showForceLogout(getString(R.string.force_logout_for_update));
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

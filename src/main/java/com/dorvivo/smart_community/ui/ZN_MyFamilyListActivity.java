/*
 * Lists the members of the user's current house. A house administrator can also add members by
 * phone number and delete them by swiping a row. The activity is its own refresh listener, so a
 * pull and each successful add or delete all go through onRefresh to getUserList, which reloads
 * the list from the presenter. The user record read in initView only decides whether the admin
 * controls appear. The add and delete actions read the user again, so they use the house stored at
 * the moment of the click. Each presenter call reports through a loading, success and failure
 * callback that opens and then closes a progress dialog.
 */
package com.dorvivo.smart_community.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.fentezo.baselib.utils.SizeUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.dorvivo.R;
import com.dorvivo.application.ZNApplication;
import com.dorvivo.smart_community.adapter.MyUserListAdapter;
import com.dorvivo.smart_community.bean.ZN_User;
import com.dorvivo.smart_community.contract.ZN_MyFamilyListContract;
import com.dorvivo.smart_community.ptr.ZN_GetUserListPtr;
import com.dorvivo.smart_community.util.ZN_Utils;

import java.util.ArrayList;

/**
 * 当前用户的我家成员列表
 */
public class ZN_MyFamilyListActivity extends BaseMvpActivity<ZN_MyFamilyListContract.Ptr>
        implements ZN_MyFamilyListContract.View, OnRefreshListener {

    private SmartRefreshLayout smartRefreshLayout;
    private SwipeRecyclerView recyclerView;

    private MyUserListAdapter mAdapter;

    /**
     * Snapshot of the signed-in user taken in initView; it is used only to choose whether the add
     * icon and swipe menu are shown.
     */
    private ZN_User znUser = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dorvivo_activity_my_family_list);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (recyclerView != null)
            recyclerView.smoothCloseMenu();
    }

    @Override
    public ZN_MyFamilyListContract.Ptr bindPresenter() {
        return new ZN_GetUserListPtr(this);
    }

    @Override
    protected void initView() {
        setTitle("我的家人");

        znUser = ZN_Utils.getZNUser(ZNApplication.getApplication().phone);

        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        // Load-more is off; the whole member list arrives in one response.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(this);

        recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        mAdapter = new MyUserListAdapter();
        View emptyView = LayoutInflater.from(this).inflate(R.layout.app_layout_empty, null);
        mAdapter.setEmptyView(emptyView);

        //只有在当前住宅时管理员，才能添加家庭成员
        if (znUser.currentHouse != null && znUser.currentHouse.type == 1) {
            addRightIcon(R.drawable.icon_add, clickedView -> {
                // Reads the user again at click time instead of using znUser, so the house id
                // reflects what is stored then.
                showAddDialog(ZN_Utils.getZNUser(ZNApplication.getApplication().phone).currentHouse.hId);
            });
            createItemMenu();
        }

        // SwipeRecyclerView needs the menu creator set before setAdapter, which is why
        // createItemMenu runs above this line.
        recyclerView.setAdapter(mAdapter);

        //获取当前小区的用户列表
        getPresenter().getUserList();
    }

    /**
     * 侧滑菜单的添加
     */
    private void createItemMenu() {
        recyclerView.setSwipeMenuCreator((leftMenu, rightMenu, viewType) -> {
            SwipeMenuItem menuItem = new SwipeMenuItem(ZN_MyFamilyListActivity.this);
            menuItem.setText("删除");
            menuItem.setTextColor(Color.WHITE);
            // Sizes are given in dp and converted to pixels, making each delete button 80 dp high
            // and 100 dp wide.
            menuItem.setHeight(SizeUtils.dp2px(this, 80));
            menuItem.setWidth(SizeUtils.dp2px(this, 100));
            menuItem.setBackgroundColor(Color.RED);
            rightMenu.addMenuItem(menuItem);
        });

        recyclerView.setOnItemMenuClickListener((smbRecyclerView, position) -> {
            // Closes the open menu first so the row does not stay swiped open behind the dialog or
            // toast.
            smbRecyclerView.closeMenu();

            // The position indexes the adapter's current data, which is the list last given to
            // setList.
            ZN_User user = mAdapter.getData().get(position);

            // Member ids are compared with the signed-in phone, so the ids here are phone numbers.
            // Trying to remove oneself gets a toast instead of the delete dialog.
            if (user.uId.equals(ZNApplication.getApplication().phone)) {
                ToastUtil.getInstance().showToast(this.getApplicationContext(), "不能删除自己！！！");
            } else {
                showDelDialog(user.uId, ZN_Utils.getZNUser(ZNApplication.getApplication().phone).currentHouse.hId);
            }
        });
    }

    private void showAddDialog(String hId) {
        EditDialog dialog = PopViewHelper.getEditPopDialog(this);
        dialog.setTitle(getString(R.string.tip)).setEditHint("请输入要添加的电话号码").setTip("添加家庭成员")
                .setOnNegativeClick(getString(R.string.cancel), (d, w) -> d.dismiss())
                .setOnPositiveClick(getString(R.string.confirm), (d, w) -> {
                    String addPhone = dialog.getEditStr();
                    if (TextUtils.isEmpty(addPhone)) {
                        showToast(getString(R.string.could_not_empty));
                    } else {
                        // Accepts exactly 11 characters that start with 1. For example,
                        // 12345678901 passes, while 0123456789 fails both tests.
                        if (addPhone.startsWith("1") && addPhone.length() == 11) {
                            getPresenter().addUserToHouse(addPhone, hId);
                            // The dialog closes only after a valid number is sent; bad input keeps
                            // it open and shows a toast.
                            d.dismiss();
                        } else {
                            showToast("电话号码格式不正确");
                        }
                    }
                });
        dialog.show();
    }

    private void showDelDialog(String phone, String hId) {
        PopViewHelper.getTipDialog(this, "删除家庭成员", "是否删除该家庭成员？", "取消", "删除",
                (d, w) -> d.dismiss(), (d, w) -> getPresenter().delUserFromHouse(phone, hId)).show();
    }

    private void getUserList() {
        //结束刷新
        if (smartRefreshLayout != null) {
            // Stops the spinner before the request; the progress dialog from onGetUserListLoading
            // shows the wait instead.
            smartRefreshLayout.finishRefresh();
        }

        //获取用户列表
        getPresenter().getUserList();
    }

    private void toZNMainActivity() {
        Intent intent = new Intent(this, ZN_MainActivity.class);
        startActivity(intent);
    }

    /**
     * 同步数据
     */
    @Override
    protected void refreshUi() {
    }

    /**
     * 资源释放
     */
    @Override
    protected void releaseResources() {

    }

    @Override
    public void onGetUserListLoading() {
        loadProgress("加载中");
    }

    @Override
    public void onGetUserListSuccess(ArrayList<ZN_User> userList) {
        dismissProgress(dialog -> mAdapter.setList(userList));
    }

    @Override
    public void onGetUserListFailure(String message) {
        // A load failure goes to showTipDialogAndFinish. An add failure only shows a tip dialog,
        // and a delete failure only a toast.
        dismissProgress(dialog -> showTipDialogAndFinish(message));
    }

    @Override
    public void onAddUserToHouseLoading() {
        loadProgress("新增中");
    }

    @Override
    public void onAddUserToHouseSuccess(String message) {
        dismissProgress(dialog ->
        {
            ToastUtil.getInstance().showToast(getApplicationContext(),message);
            // Reloads from the server so the new member appears, taking the same path as a manual
            // pull.
            onRefresh(smartRefreshLayout);
        });
    }

    @Override
    public void onAddUserToHouseFailure(String message) {
        dismissProgress(dialog -> showTipDialog(message));
    }

    @Override
    public void onDelUserFromHouseLoading() {
        loadProgress("正在删除");
    }

    @Override
    public void onDelUserFromHouseSuccess(String message) {
        dismissProgress(dialog ->
        {
            ToastUtil.getInstance().showToast(getApplicationContext(),message);
            // Reloads so the removed member drops out of the list.
            onRefresh(smartRefreshLayout);
        });
    }

    @Override
    public void onDelUserFromHouseFailure(String message) {
        dismissProgress(dialog -> ToastUtil.getInstance().showToast(getApplicationContext(),message));
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getUserList();
    }

    @Override
    protected void initListener() {
    }
}

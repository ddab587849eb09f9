/*
 * Lists the signed-in user's communities and houses in a pull-to-refresh list. initView builds the
 * list with an empty view and requests the houses from the presenter. onGetHouseListLoading opens
 * a progress dialog, and onGetHouseListSuccess closes it before replacing the adapter's rows.
 * Pulling down stops the refresh animation immediately and sends the same request again, so the
 * progress dialog rather than the spinner shows the wait.
 */
package com.dorvivo.smart_community.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.dorvivo.R;
import com.dorvivo.application.ZNApplication;
import com.dorvivo.smart_community.adapter.MyHouseAdapter;
import com.dorvivo.smart_community.bean.ZN_House;
import com.dorvivo.smart_community.bean.ZN_User;
import com.dorvivo.smart_community.contract.ZN_CommunityAndHouseListContract;
import com.dorvivo.smart_community.ptr.ZN_CommunityAndHouseListPtr;
import com.dorvivo.smart_community.util.ZN_SharePrefrencesUtil;

import java.util.List;

/**
 * 小区和房屋清单页面
 */
public class ZN_MyCommunityAndHouseList extends BaseMvpActivity<ZN_CommunityAndHouseListContract.Ptr>
        implements ZN_CommunityAndHouseListContract.View {

    private SmartRefreshLayout smartRefreshLayout;
    private SwipeRecyclerView recyclerView;

    private MyHouseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dorvivo_activity_house_list);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (recyclerView != null)
            recyclerView.smoothCloseMenu();
    }

    @Override
    public ZN_CommunityAndHouseListContract.Ptr bindPresenter() {
        return new ZN_CommunityAndHouseListPtr(this);
    }

    @Override
    protected void initView() {
        setTitle("我的住宅");

        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        // Load-more is off because the whole list comes back in one response.
        smartRefreshLayout.setEnableLoadMore(false);

        recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        mAdapter = new MyHouseAdapter();
        // Inflated without a parent; the adapter shows it instead of rows whenever the house list
        // is empty.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.app_layout_empty, null);
        mAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(mAdapter);

        //获取小区和房屋清单
        getPresenter().getHouseList();
    }

    @Override
    protected void initListener() {
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> getHouseList());
    }

    private void getHouseList() {
        // The refresh is finished before the request, so the spinner never waits for the response.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }

        //获取小区和房屋列表
        getPresenter().getHouseList();
    }

    private void refreshCurrentUserInfo(ZN_House item) {
        // Looks up the stored user keyed by the phone kept on the application object, then points
        // that user's currentHouse at the given house.
        ZN_User user = ZN_SharePrefrencesUtil.getZnUser(ZNApplication.getApplication().phone);
        user.currentHouse = item;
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
    public void onGetHouseListLoading() {
        loadProgress("加载中");
    }

    @Override
    public void onGetHouseListSuccess(List<ZN_House> houseList) {
        // The rows change only after the progress dialog has closed, so the list never redraws
        // behind a visible dialog.
        dismissProgress(dialog -> mAdapter.setList(houseList));
    }
}

/*
 * Shows the camera list in a pull-to-refresh list and opens a web player for the tapped camera.
 * initView sets up the list with an empty view and asks the presenter for cameras. The presenter
 * reports back through the loading, success and failure callbacks, each of which closes the
 * progress dialog before touching the adapter or reporting the error. Pulling down goes through
 * getCameraList, which stops the refresh animation at once and requests again. A request timeout
 * ends the refresh marked as failed.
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
import com.dorvivo.smart_community.adapter.MonitorAdapter;
import com.dorvivo.smart_community.bean.ZN_SecurityEquipment;
import com.dorvivo.smart_community.mvp.contract.MonitorContract;
import com.dorvivo.smart_community.mvp.presenter.MonitorPtr;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 监控列表
 */
public class ZN_MonitorListActivity extends BaseMvpActivity<MonitorContract.Ptr> implements MonitorContract.View{

    private SmartRefreshLayout smartRefreshLayout;
    private SwipeRecyclerView rvMonitor;

    private MonitorAdapter mAdapter;

    /**
     * 自动刷新
     */
    private final Runnable autoRefreshCameraList = new Runnable() {
        @Override
        public void run() {
            getPresenter().getCameraList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dorvivo_activity_monitor_list);
    }

    @Override
    protected void initView() {
        setTitle("监控列表");

        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        // Load-more is turned off because the whole list arrives in one response and goes to
        // setList in a single call.
        smartRefreshLayout.setEnableLoadMore(false);

        rvMonitor = findViewById(R.id.rvMonitor);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvMonitor.setLayoutManager(manager);

        mAdapter = new MonitorAdapter();
        // Inflated without a parent; the adapter shows it in place of rows while its data is
        // empty.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.app_layout_empty, null);
        mAdapter.setEmptyView(emptyView);
        rvMonitor.setAdapter(mAdapter);

        //获取设备列表
        getPresenter().getCameraList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open swipe menu so a row is not left half-open when the screen comes back.
        if (rvMonitor != null)
            rvMonitor.smoothCloseMenu();
    }

    private void getCameraList(){
        uiHandler.removeCallbacks(autoRefreshCameraList);
        //结束刷新
        if (smartRefreshLayout != null) {
            // The spinner stops before the request is sent, not when the result arrives; the
            // progress dialog from getCameraListLoading covers the wait instead.
            smartRefreshLayout.finishRefresh();
        }

        //获取设备列表
        getPresenter().getCameraList();
    }

    @Override
    protected void initListener() {
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> getCameraList());

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The cast holds because the adapter is only ever filled with ZN_SecurityEquipment
            // lists in getCameraListSuccess; accessUrl is handed on as the player's url.
            ZN_SecurityEquipment item = (ZN_SecurityEquipment) adapter.getItem(position);
            toSecurityPlayer(item.accessUrl);
        });

    }

    public void toSecurityPlayer(String url){
        Intent intent = new Intent(this,ZN_WebViewSecurityPlay.class);
        // The address travels to ZN_WebViewSecurityPlay as a string extra under the key "url".
        intent.putExtra("url",url);
        startActivity(intent);
    }

    @Override
    protected void onLanguageChanged(Locale newLocale) {

    }

    @Override
    public boolean enableTitleBack() {
        return true;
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
    public MonitorContract.Ptr bindPresenter() {
        return new MonitorPtr(this);
    }

    @Override
    public void onRequestTimeout() {
        super.onRequestTimeout();
        //结束刷新
        if (smartRefreshLayout != null) {
            // Passing false marks the refresh as failed, unlike the plain finishRefresh used when
            // the user pulls.
            smartRefreshLayout.finishRefresh(false);
        }
    }

    @Override
    public void getCameraListLoading() {
        loadProgress("正在监控列表");
    }

    @Override
    public void getCameraListSuccess(ArrayList<ZN_SecurityEquipment> deviceInfoList) {
        dismissProgress(dialog -> {
            // A null list leaves the previous rows in place instead of clearing them.
            if (deviceInfoList != null){
                mAdapter.setList(deviceInfoList);
            }
        });

    }

    @Override
    public void getCameraListFailure(String msg) {
        // The error message is shown only after the progress dialog has closed, through
        // showTipDialogAndFinish.
        dismissProgress(dialog -> showTipDialogAndFinish(msg));
    }
}

/*
 * Lists the gateways found by a presenter-driven scan and, once the user confirms binding for one,
 * returns its MAC to the caller under the "sn" extra. Scanning starts when the view is set up and
 * stops after 5 seconds or on release; the search icon starts it again. Each scan result reaches
 * onScannedGateway, which adds only new MACs to mData. mData is the same list the adapter shows,
 * so a click position indexes it directly.
 */
package com.dorvivo.smart_community.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Gateway;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.dorvivo.R;
import com.dorvivo.login.adpter.ScannedGwListAdapter;
import com.dorvivo.login.contract.SearchGatewayContract;
import com.dorvivo.login.ptr.SearchGatewayPtr;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:配网搜索网关页面
 */
public class ZN_SearchGatewayActivity extends BaseMvpActivity<SearchGatewayContract.Ptr> implements SearchGatewayContract.View {

    private RecyclerView mRecyclerView;
    private ScannedGwListAdapter mAdapter;
    /**
     * Handed to the adapter by reference, so it is changed in place and the adapter is then
     * notified, never replaced.
     */
    List<Gateway> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_search_gateway);
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.rv_gateway);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new ScannedGwListAdapter(this, R.layout.app_list_item_gateway_scanned, mData);
        mRecyclerView.setAdapter(mAdapter);

        setTitle(R.string.app_add_gateway);
        // A rescan keeps the gateways already listed; repeats are dropped by the MAC check in
        // onScannedGateway.
        addRightIcon(R.drawable.icon_search, v -> getPresenter().scanGateway());

        getPresenter().scanGateway();
        // The stop is posted once, 5000 ms after setup, and is not moved back when the search icon
        // starts another scan.
        mRecyclerView.postDelayed(() -> {
            getPresenter().stopScanGateway();
        }, 5000);
    }


    @Override
    protected void releaseResources() {
        getPresenter().stopScanGateway();
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void initListener() {
        mAdapter.setItemClickListener((baseQuickAdapter, baseViewHolder, view, position) -> {
            // The position is valid for mData because the adapter renders that same list.
            showGatewayBindDialog(mData.get(position).getMac());
        });
    }

    private void showGatewayBindDialog(String mac) {
        PopViewHelper.getTipDialog(ZN_SearchGatewayActivity.this
                , "网关绑定"
                , "是否绑定网关:" + mac + ",该操作会将网关与当前账号绑定，绑定后其他用户将无法绑定，是否继续？"
                , getString(R.string.cancel), getString(R.string.confirm)
                , (dialog1, which) -> dialog1.dismiss(), (dialog12, which) -> {
                    dialog12.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("sn", mac);
                    // RESULT_OK with the MAC under "sn" is how the confirmed choice reaches the
                    // calling screen.
                    setResult(RESULT_OK, intent);
                    finish();
                }).show();
    }


    @Override
    public SearchGatewayContract.Ptr bindPresenter() {
        return new SearchGatewayPtr(this);
    }


    @Override
    public void onGatewayScan() {
        // Shows the loading indicator while a scan runs; onStopScan dismisses it.
        loadProgress(R.string.loading);
    }


    @Override
    public void onScanError(String msg) {
        showToast(msg);
    }

    @Override
    public void onScannedGateway(Gateway gateway) {
        // Linear search by MAC: if the gateway is already listed, the method returns before adding
        // or notifying.
        for (Gateway g : mData) {
            if (g.getMac().equals(gateway.getMac())) {
                return;
            }
        }

        mData.add(gateway);

        // Only the appended row is announced; for example, when the list grows to 3 entries,
        // position 2 is inserted.
        mAdapter.notifyItemInserted(mData.size() - 1);
    }

    @Override
    public void onStopScan() {
        dismissProgress(null);
    }

    @Override
    public void onBindGatewayReq() {
        loadProgress(R.string.app_gateway_binding);
    }

    @Override
    public void onBindGatewaySuccess() {
        // Result code 2000 is set only after the progress dialog closes, and it differs from the
        // RESULT_OK used by the bind dialog.
        dismissProgress(dialog -> {
            setResult(2000);
            finish();
        });
    }


    @Override
    protected boolean needDealNoNetworkUi() {
        return false;
    }
}

package com.dorvivo.login;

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
 * 局域网搜索网关，选中后直接绑定到当前账号，成功后以 2000 返回
 */
public class SearchGatewayActivity extends BaseMvpActivity<SearchGatewayContract.Ptr> implements SearchGatewayContract.View {

    private RecyclerView mRvGateway;
    private ScannedGwListAdapter mAdapter;
    private final List<Gateway> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_search_gateway);
    }

    @Override
    protected void initView() {
        setTitle(R.string.app_add_gateway);
        addRightIcon(R.drawable.icon_search, v -> getPresenter().scanGateway());
        mRvGateway = findViewById(R.id.rv_gateway);
        mRvGateway.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ScannedGwListAdapter(this, R.layout.app_list_item_gateway_scanned, mData);
        mRvGateway.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mAdapter.setItemClickListener((adapter, holder, view, position) -> showBindDialog(mData.get(position).getMac()));
    }

    @Override
    protected void refreshUi() {
        getPresenter().scanGateway();
    }

    @Override
    protected void releaseResources() {
        getPresenter().stopScanGateway();
    }

    private void showBindDialog(String mac) {
        PopViewHelper.getTipDialog(this, "网关绑定",
                "是否绑定网关:" + mac + ",该操作会将网关与当前账号绑定，绑定后其他用户将无法绑定，是否继续？",
                getString(R.string.cancel), getString(R.string.confirm),
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    dialog.dismiss();
                    getPresenter().bindGateway(mac);
                }).show();
    }

    @Override
    public SearchGatewayContract.Ptr bindPresenter() {
        return new SearchGatewayPtr(this);
    }

    @Override
    public void onGatewayScan() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onScanError(String msg) {
        showToast(msg);
    }

    @Override
    public void onScannedGateway(Gateway gateway) {
        // 同一网关会回复多次广播，只列一次
        for (Gateway g : mData) {
            if (g.getMac().equals(gateway.getMac())) {
                return;
            }
        }
        mData.add(gateway);
        mAdapter.notifyItemInserted(mData.size() - 1);
    }

    @Override
    public void onStopScan() {
        dismissProgress(dialog -> {
            if (mData.isEmpty()) {
                showToast("未搜索到网关");
            }
        });
    }

    @Override
    public void onBindGatewayReq() {
        loadProgress(R.string.app_gateway_binding);
    }

    @Override
    public void onBindGatewaySuccess() {
        dismissProgress(dialog -> {
            showToast("绑定成功");
            setResult(2000);
            finish();
        });
    }

    @Override
    protected boolean needDealNoNetworkUi() {
        return false;
    }
}

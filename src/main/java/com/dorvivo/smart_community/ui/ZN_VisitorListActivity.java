/*
 * Shows the visitor records page by page, lets the user revoke an invitation or enlarge its QR
 * code, and links to the invite screen. Paging state is curPage, total and loading: loadPage
 * records the requested page and sets loading, and the success, failure or timeout callback clears
 * it. When a response arrives, curPage decides whether it replaces the list (page 1) or is
 * appended to it (later pages). Page 1 is requested on every onResume, on pull-to-refresh and
 * after a successful revoke; later pages come from scrolling to the bottom.
 */
package com.dorvivo.smart_community.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ToastUtil;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorvivo.R;
import com.dorvivo.smart_community.adapter.VisitorAdapter;
import com.dorvivo.smart_community.bean.Visitor;
import com.dorvivo.smart_community.contract.ZN_VisitorListContract;
import com.dorvivo.smart_community.ptr.ZN_GetVisitorListPtr;
import com.dorvivo.smart_community.widgets.ZnQRcodeBottomSheetDialog;

import java.util.List;

/**
 * 访客记录：分页列出本房屋报备的访客，可撤销未过期的邀请、放大查看通行二维码，右上角邀请新访客
 */
public class ZN_VisitorListActivity extends BaseMvpActivity<ZN_VisitorListContract.Ptr> implements ZN_VisitorListContract.View {

    /**
     * Records per request; the scroll check compares the loaded records against total, not against
     * this size.
     */
    private static final int PAGE_SIZE = 10;

    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    private VisitorAdapter mAdapter;
    private ZnQRcodeBottomSheetDialog qrcodeDialog;

    /**
     * 已加载到的页码，从1开始
     */
    private int curPage = 1;
    /**
     * Record count reported by the last successful response.
     */
    private int total = 0;
    /**
     * Set from request until response, failure or timeout; while set, it blocks new page requests
     * and refresh.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dorvivo_activity_visitor_list);
    }

    @Override
    public ZN_VisitorListContract.Ptr bindPresenter() {
        return new ZN_GetVisitorListPtr(this);
    }

    @Override
    protected void initView() {
        setTitle("访客记录");
        addRightText("邀请", v -> startActivity(new Intent(this, ZN_AddVisitorActivity.class)));

        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        // The layout's own load-more is off; the scroll listener below does the paging instead.
        smartRefreshLayout.setEnableLoadMore(false);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new VisitorAdapter();
        View emptyView = LayoutInflater.from(this).inflate(R.layout.app_layout_empty, null);
        mAdapter.setEmptyView(emptyView);
        // Registers the revoke button and the QR image so the child click listener receives their
        // taps.
        mAdapter.addChildClickViewIds(R.id.btnCancel, R.id.ivQr);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // 仍有请求未返回时不重置页码，避免分页结果覆盖整个列表
            if (loading) {
                refreshLayout.finishRefresh(false);
                return;
            }
            loadPage(1);
        });

        // 滑到底部且还有未加载的记录时取下一页
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Example with total 23: after pages 1 and 2 there are 20 items, so reaching the
                // bottom while scrolling down requests page 3; once all 23 are shown, the check
                // stops further requests.
                if (dy > 0 && !loading && !rv.canScrollVertically(1) && mAdapter.getData().size() < total) {
                    loadPage(curPage + 1);
                }
            }
        });

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Visitor visitor = mAdapter.getItem(position);
            if (view.getId() == R.id.btnCancel) {
                showCancelVisitDialog(visitor);
            } else if (view.getId() == R.id.ivQr) {
                showQrcodeDialog(visitor.qrcode);
            }
        });
    }

    /**
     * 每次回到本页都从第一页重新加载，邀请新访客后能看到新记录
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Shows the loading dialog itself before asking for page 1.
        onGetVisitorListLoading();
        loadPage(1);
    }

    private void loadPage(int page) {
        loading = true;
        // curPage is set at request time, so the response is treated as this page even though it
        // carries no page number.
        curPage = page;
        getPresenter().getVisitorList(page, PAGE_SIZE);
    }

    private void showCancelVisitDialog(Visitor visitor) {
        PopViewHelper.getTipDialog(this, getString(R.string.tip), "是否撤销对访客" + visitor.name + "的邀请？",
                getString(R.string.cancel), getString(R.string.confirm),
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    dialog.dismiss();
                    getPresenter().cancelVisit(visitor.id);
                }).show();
    }

    private void showQrcodeDialog(String qrcode) {
        if (qrcodeDialog == null) {
            qrcodeDialog = new ZnQRcodeBottomSheetDialog(this);
            // The dialog is built once and reused; the XPopup builder sets it up only on first
            // use.
            new XPopup.Builder(this).asCustom(qrcodeDialog);
        }
        qrcodeDialog.show();
        // 弹窗创建后才能设置二维码
        qrcodeDialog.setQrcodeToView(qrcode);
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onGetVisitorListLoading() {
        loadProgress("加载中");
    }

    @Override
    public void onGetVisitorListSuccess(List<Visitor> list, int total) {
        loading = false;
        this.total = total;
        smartRefreshLayout.finishRefresh();
        dismissProgress(null);
        // Page 1 replaces the whole list; a later page is appended only when it is non-null.
        if (curPage == 1) {
            mAdapter.setList(list);
        } else if (list != null) {
            mAdapter.addData(list);
        }
    }

    @Override
    public void onGetVisitorListFailure(String message) {
        loading = false;
        smartRefreshLayout.finishRefresh(false);
        // 翻页失败时退回上一页，下次滑动重试
        if (curPage > 1) {
            // Example: if page 3 fails, curPage drops back to 2 and the next bottom scroll
            // requests page 3 again.
            curPage--;
        }
        dismissProgress(dialog -> showToast(message));
    }

    @Override
    public void onCancelVisitLoading() {
        loadProgress("撤销中");
    }

    @Override
    public void onCancelVisitSuccess(String message) {
        dismissProgress(dialog -> {
            ToastUtil.getInstance().showToast(getApplicationContext(), "撤销成功");
            // Reloads from page 1 after the dialog closes so the revoked record's new state is
            // shown.
            loadPage(1);
        });
    }

    @Override
    public void onCancelVisitFailure(String message) {
        dismissProgress(dialog -> showTipDialog(message));
    }

    @Override
    public void onRequestTimeout() {
        super.onRequestTimeout();
        // Clearing loading here lets scrolling and refresh send requests again after a timeout.
        loading = false;
        smartRefreshLayout.finishRefresh(false);
    }
}

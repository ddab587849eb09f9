/*
 * Lists all timers and lets a gateway admin add, edit and delete them. onResume asks the presenter
 * for all timers. onGetAllTimer can then run twice per load (local list, then gateway list), each
 * time replacing mData and calling refreshUi. An admin taps the title's add icon to open
 * TimerAddActivity, a row to open TimerEditActivity with the timer id, and the delete icon to
 * confirm and delete. After the delete reply, the progress dialog closes and the list is queried
 * again.
 */
package com.dorvivo.modulesmart.timer.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Timer;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.widget.EmptyView;
import com.dorvivo.modulesmart.R;
import com.dorvivo.modulesmart.timer.adapter.TimerManageListAdapter;
import com.dorvivo.modulesmart.timer.contract.TimerManageContract;
import com.dorvivo.modulesmart.timer.presenter.TimerManagePtr;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时管理：列出全部定时；管理员可添加、点击编辑和删除
 */
@Route(path = "/smart/timer/manage")
public class TimerManageActivity extends BaseMvpActivity<TimerManageContract.Ptr> implements TimerManageContract.View {

    private RecyclerView mRvTimer;
    private EmptyView emptyView;
    /**
     * The list handed to the adapter; onGetAllTimer replaces its contents, and the click handlers
     * index it by position.
     */
    private List<Timer> mData = new ArrayList<>();
    private TimerManageListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_activity_timer_manage);
        setTitle(R.string.smart_timer_manage);
        // Non-admins get no add icon; initListener and the adapter's delete-icon flag use the same
        // admin check.
        if (Config.getInstance().isGatewayAdmin()) {
            addTitleAddIcon(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(TimerManageActivity.this, TimerAddActivity.class));
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从添加/编辑页返回时重新查询
        getPresenter().getAllTimer();
    }

    @Override
    protected void initView() {
        emptyView = findViewById(R.id.empty_view);
        emptyView.setTip(getString(R.string.smart_timer_is_empty));
        mRvTimer = findViewById(R.id.rv_timer);
        mRvTimer.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TimerManageListAdapter(this, R.layout.smart_list_item_manage_timer, mData)
                .setShowDelIcon(Config.getInstance().isGatewayAdmin());
        mRvTimer.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        // Without admin rights no listener is set, so taps on rows and delete icons do nothing.
        if (!Config.getInstance().isGatewayAdmin()) {
            return;
        }
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                Intent intent = new Intent(TimerManageActivity.this, TimerEditActivity.class);
                // The edit page receives only the timer id, under the key "timerId".
                intent.putExtra("timerId", mData.get(position).getTimerId());
                startActivity(intent);
            }
        });
        mAdapter.addChildClickListener(R.id.iv_del, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                // The Timer is captured at tap time, so the dialog deletes the row that was tapped
                // even if mData is rebuilt while it is open.
                showDelTip(mData.get(position));
            }
        });
    }

    private void showDelTip(final Timer timer) {
        PopViewHelper.getTipDialog(this, getString(R.string.tip),
                getString(R.string.smart_if_to_del_timer) + timer.getTimerName(),
                getString(R.string.cancel), getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only confirm starts the deletion; cancel just closes the dialog.
                        getPresenter().deleteTimer(timer.getTimerId());
                    }
                }).show();
    }

    @Override
    protected void refreshUi() {
        // Runs after each change of mData; an empty list hides the RecyclerView and shows the
        // empty view with its tip.
        mAdapter.notifyDataSetChanged();
        boolean empty = mData.isEmpty();
        mRvTimer.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public TimerManageContract.Ptr bindPresenter() {
        return new TimerManagePtr(this);
    }

    @Override
    public void onGetAllTimer(List<Timer> timers) {
        // A null list clears the screen and shows the empty view.
        mData.clear();
        if (timers != null) {
            mData.addAll(timers);
        }
        refreshUi();
    }

    @Override
    public void onTimerDelReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onTimerDel(List<Integer> timerIds) {
        // The reload waits until the progress dialog is dismissed, and the list is rebuilt from a
        // fresh query instead of removing the returned ids locally.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getPresenter().getAllTimer();
            }
        });
    }
}

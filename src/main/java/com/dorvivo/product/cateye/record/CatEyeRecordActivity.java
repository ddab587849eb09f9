/*
 * Shows the doorbell ring records of one cat eye grouped by day and deletes one or all of them
 * after a confirmation. initView asks the presenter for the list, and onRecordList rebuilds mData
 * from scratch and redraws. Each successful delete triggers a fresh request with the same
 * arguments instead of editing mData locally.
 */
package com.dorvivo.product.cateye.record;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.functionmodule.cateye.bean.RingsBean;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.dorvivo.R;
import com.dorvivo.product.cateye.adapter.RecordListAdapter;
import com.dorvivo.product.cateye.beans.DateGroupRecordMsg;
import com.dorvivo.product.cateye.contract.CatEyeRecordContract;
import com.dorvivo.product.cateye.ptr.CatEyeRecordPtr;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 猫眼门铃记录：按日期分组（新的在前），点一条删除该条，标题栏“清空”删除全部。
 * 打开时带 "bid"（猫眼账号，记录按它查询和删除）。
 */
public class CatEyeRecordActivity extends BaseMvpActivity<CatEyeRecordContract.Ptr> implements CatEyeRecordContract.View {
    private String catEyeBid;
    /**
     * The adapter holds this same list, so it is only cleared and refilled, never reassigned.
     */
    private final List<DateGroupRecordMsg> mData = new ArrayList<>();
    private RecordListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TextView mTvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        catEyeBid = getIntent().getStringExtra("bid");
        setContentView(R.layout.app_activity_cat_eye_record);
        setTitle("门铃记录");
        // The ids are collected when the button is tapped, so the dialog deletes what was on
        // screen at that moment.
        addRightText("清空", v -> showDelTip(allRecordIds(), "是否清空全部门铃记录？"));
    }

    @Override
    public CatEyeRecordContract.Ptr bindPresenter() {
        return new CatEyeRecordPtr(this);
    }

    @Override
    protected void initView() {
        mTvEmpty = findViewById(R.id.tv_empty);
        mRecyclerView = findViewById(R.id.rv_record);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RecordListAdapter(this, mData);
        mRecyclerView.setAdapter(mAdapter);
        getPresenter().getRecordList(catEyeBid, 0, 0, 1);
    }

    @Override
    protected void initListener() {
        mAdapter.setOnChildClickListener((adapter, holder, groupPosition, childPosition) -> {
            RingsBean ring = mData.get(groupPosition).getRingsBeanList().get(childPosition);
            // Only the tapped record's id is sent. The adapter's positions index straight into
            // mData's groups and their lists.
            showDelTip(new String[]{ring.getRid()}, "是否删除该条门铃记录？");
        });
    }

    @Override
    protected void refreshUi() {
        boolean empty = mData.isEmpty();
        mTvEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        mAdapter.notifyDataChanged();
    }

    @Override
    protected void releaseResources() {

    }

    private String[] allRecordIds() {
        List<String> ids = new ArrayList<>();
        for (DateGroupRecordMsg group : mData) {
            for (RingsBean ring : group.getRingsBeanList()) {
                ids.add(ring.getRid());
            }
        }
        return ids.toArray(new String[0]);
    }

    private void showDelTip(String[] ids, String msg) {
        // An empty id array shows no dialog, so clearing an already empty screen does nothing.
        if (ids.length == 0) {
            return;
        }
        PopViewHelper.getTipDialog(this, getString(R.string.tip), msg, getString(R.string.cancel), getString(R.string.confirm),
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    dialog.dismiss();
                    getPresenter().deleteRingRecordMsg(catEyeBid, ids);
                }).show();
    }

    // 逻辑层回调

    @Override
    public void onRecordListReq() {
        loadProgress(R.string.loading);
        // The timer started here is stopped by removeTimerDismissProgress in onRecordList.
        addTimer();
    }

    /**
     * 按响铃日期分组，日期新的在前
     */
    @Override
    public void onRecordList(List<RingsBean> ringsBeanList) {
        removeTimerDismissProgress(null);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // LinkedHashMap keeps days in first-seen order. The final order comes from the sort below,
        // through the group type's compareTo.
        Map<String, List<RingsBean>> byDate = new LinkedHashMap<>();
        for (RingsBean ring : ringsBeanList) {
            // getRingtime is read as epoch milliseconds and formatted in the default time zone.
            // Two rings on the same local day produce the same "yyyy-MM-dd" key and share a group.
            String date = dateFormat.format(new Date(ring.getRingtime()));
            List<RingsBean> rings = byDate.get(date);
            if (rings == null) {
                rings = new ArrayList<>();
                byDate.put(date, rings);
            }
            rings.add(ring);
        }
        // Cleared only after grouping, so the list is rebuilt in one pass just before refreshUi.
        mData.clear();
        for (Map.Entry<String, List<RingsBean>> entry : byDate.entrySet()) {
            DateGroupRecordMsg group = new DateGroupRecordMsg();
            group.setDate(entry.getKey());
            group.setRingsBeanList(entry.getValue());
            mData.add(group);
        }
        Collections.sort(mData);
        refreshUi();
    }

    @Override
    public void onDelReq() {
        loadProgress(R.string.in_deling);
    }

    @Override
    public void onDelSuccess() {
        dismissProgress(null);
        // Reloads with the same arguments as initView rather than removing items locally, so the
        // screen matches the server after any delete.
        getPresenter().getRecordList(catEyeBid, 0, 0, 1);
    }
}

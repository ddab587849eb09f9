/*
 * Shows the alarm messages of one cat eye grouped by day and deletes one or all of them after a
 * confirmation. initView asks the presenter for the list, and onAlarmList rebuilds mData from
 * scratch and redraws. Each successful delete triggers a fresh request with the same arguments
 * instead of editing mData locally.
 */
package com.dorvivo.product.cateye.record;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.functionmodule.cateye.bean.AlarmsBean;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.dorvivo.R;
import com.dorvivo.product.cateye.adapter.AlarmListAdapter;
import com.dorvivo.product.cateye.beans.DateGroupAlarmMsg;
import com.dorvivo.product.cateye.contract.CatEyeAlarmContract;
import com.dorvivo.product.cateye.ptr.CatEyeAlarmPtr;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 猫眼报警消息：按日期分组（新的在前），点一条删除该条，标题栏“清空”删除全部。
 * 打开时带 "bid"（猫眼账号，消息按它查询和删除）。
 */
public class CatEyeAlarmActivity extends BaseMvpActivity<CatEyeAlarmContract.Ptr> implements CatEyeAlarmContract.View {
    private String catEyeBid;
    /**
     * The adapter holds this same list, so it is only cleared and refilled, never reassigned.
     */
    private final List<DateGroupAlarmMsg> mData = new ArrayList<>();
    private AlarmListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TextView mTvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        catEyeBid = getIntent().getStringExtra("bid");
        setContentView(R.layout.app_activity_cat_eye_alarm);
        setTitle("报警消息");
        // The ids are collected when the button is tapped, so the dialog deletes what was on
        // screen at that moment.
        addRightText("清空", v -> showDelTip(allAlarmIds(), "是否清空全部报警消息？"));
    }

    @Override
    public CatEyeAlarmContract.Ptr bindPresenter() {
        return new CatEyeAlarmPtr(this);
    }

    @Override
    protected void initView() {
        mTvEmpty = findViewById(R.id.tv_empty);
        mRecyclerView = findViewById(R.id.rv_alarm);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AlarmListAdapter(this, mData);
        mRecyclerView.setAdapter(mAdapter);
        getPresenter().getAlarmList(catEyeBid, 0, 0, 1);
    }

    @Override
    protected void initListener() {
        mAdapter.setOnChildClickListener((adapter, holder, groupPosition, childPosition) -> {
            AlarmsBean alarm = mData.get(groupPosition).getAlarmsBeanList().get(childPosition);
            // Only the tapped alarm's id is sent. The adapter's positions index straight into
            // mData's groups and their lists.
            showDelTip(new String[]{alarm.getAid()}, "是否删除该条报警消息？");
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

    private String[] allAlarmIds() {
        List<String> ids = new ArrayList<>();
        for (DateGroupAlarmMsg group : mData) {
            for (AlarmsBean alarm : group.getAlarmsBeanList()) {
                ids.add(alarm.getAid());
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
                    getPresenter().deleteAlarmMsg(catEyeBid, ids);
                }).show();
    }

    // 逻辑层回调

    @Override
    public void onAlarmListReq() {
        loadProgress(R.string.loading);
        // The timer started here is stopped by removeTimerDismissProgress in onAlarmList.
        addTimer();
    }

    /**
     * 按报警日期分组，日期新的在前
     */
    @Override
    public void onAlarmList(List<AlarmsBean> alarmsBeanList) {
        removeTimerDismissProgress(null);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // LinkedHashMap keeps days in first-seen order. The final order comes from the sort below,
        // through the group type's compareTo.
        Map<String, List<AlarmsBean>> byDate = new LinkedHashMap<>();
        for (AlarmsBean alarm : alarmsBeanList) {
            // getTime is read as epoch milliseconds and formatted in the default time zone. Two
            // alarms on the same local day produce the same "yyyy-MM-dd" key and share a group.
            String date = dateFormat.format(new Date(alarm.getTime()));
            List<AlarmsBean> alarms = byDate.get(date);
            if (alarms == null) {
                alarms = new ArrayList<>();
                byDate.put(date, alarms);
            }
            alarms.add(alarm);
        }
        // Cleared only after grouping, so the list is rebuilt in one pass just before refreshUi.
        mData.clear();
        for (Map.Entry<String, List<AlarmsBean>> entry : byDate.entrySet()) {
            DateGroupAlarmMsg group = new DateGroupAlarmMsg();
            group.setDate(entry.getKey());
            group.setAlarmsBeanList(entry.getValue());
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
        getPresenter().getAlarmList(catEyeBid, 0, 0, 1);
    }
}

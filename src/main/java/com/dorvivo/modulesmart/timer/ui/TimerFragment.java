/*
 * Shows every timer in a list and lets each be switched on or off. Loading waits on two flags:
 * hasInitView is set once the views exist, and isVisibleToUser is set from setUserVisibleHint.
 * initData fetches only when both are true, so whichever comes second triggers the request.
 * Fetched timers replace mData, and refreshUI switches between the list and an empty placeholder.
 * A switch tap asks the presenter to flip the timer. onTimerSwitch then shows progress, and
 * onTimerSwitchChange hides it and updates the matching timer.
 */
package com.dorvivo.modulesmart.timer.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Timer;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.fragment.BaseMvpFragment;
import com.dorvivo.modulesmart.R;
import com.dorvivo.modulesmart.timer.adapter.TimerHomeListAdapter;
import com.dorvivo.modulesmart.timer.contract.TimerHomeContract;
import com.dorvivo.modulesmart.timer.presenter.TimerHomePtr;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时fragment
 */
public class TimerFragment extends BaseMvpFragment<TimerHomeContract.Ptr> implements TimerHomeContract.View {

    private List<Timer> mData = new ArrayList<>();
    private LinearLayout mLlNoData;
    private RecyclerView mRvTimerList;
    private TimerHomeListAdapter mAdapter;
    private boolean hasInitView = false;
    private boolean isVisibleToUser = false;

    @Override
    protected int getLayout() {
        return R.layout.smart_fragment_timer;
    }

    @Override
    protected void initView(View view) {
        // Views are built once. A repeated call keeps the existing views and adapter.
        if (hasInitView)
            return;
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        mRvTimerList = (RecyclerView) findViewById(R.id.rv_timer_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRvTimerList.setLayoutManager(manager);
        mAdapter = new TimerHomeListAdapter(getContext(), R.layout.smart_list_item_home_timer, mData);
        mRvTimerList.setAdapter(mAdapter);
        hasInitView = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Becoming visible requests a fetch, but initData still skips it until the views exist.
        if (isVisibleToUser)
            initData();
    }

    @Override
    protected void initListener() {
        mAdapter.addChildClickListener(R.id.iv_timer_switch, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                Timer timer = mData.get(position);
                int timerId = timer.getTimerId();
                boolean enable = timer.isEnable();
                // Sends the inverse of the current state. The local flag changes only when
                // onTimerSwitchChange reports back.
                getPresenter().switchTimer(timerId, !enable);
            }
        });
    }

    @Override
    public void initData() {
        if (isVisibleToUser && hasInitView)
            getPresenter().getAllTimer();
    }

    @Override
    public void refreshUI() {
        // An empty or null list hides the RecyclerView and shows the placeholder. The adapter is
        // notified only when there are rows.
        if (mData == null || mData.size() <= 0) {
            mRvTimerList.setVisibility(View.GONE);
            mLlNoData.setVisibility(View.VISIBLE);
        } else {
            mLlNoData.setVisibility(View.GONE);
            mRvTimerList.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public TimerHomeContract.Ptr bindPresenter() {
        return new TimerHomePtr(this);
    }

    @Override
    public void onGetAllTimer(List<Timer> timers) {
        // A null result keeps the current list, while an empty list clears it and shows the
        // placeholder.
        if (timers == null)
            return;
        mData.clear();
        mData.addAll(timers);
        refreshUI();
    }

    @Override
    public void onTimerSwitch() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onTimerSwitchChange(int timerId, boolean isEnable) {
        dismissProgress(null);
        // Only the first timer with a matching id is updated. An unknown id changes nothing, but
        // the list is still redrawn.
        for (Timer timer : mData) {
            if (timer.getTimerId() == timerId) {
                timer.setEnable(isEnable);
                break;
            }
        }
        refreshUI();
    }
}

/*
 * Reuses the add screen to edit an existing timer. initParam reads timerId (default -1) instead of
 * creating a Timer, and onCreate then asks the presenter for that timer. onTimerInfo swaps in the
 * result and appends its instructions to mData. onCommit sends editTimer instead of addTimer.
 */
package com.dorvivo.modulesmart.timer.ui;

import android.os.Bundle;

import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.beans.TimerInstruct;
import com.dorvivo.modulesmart.R;

import java.util.List;

/**
 * 定时编辑
 */

public class TimerEditActivity extends TimerAddActivity {

    private int timerId;

    @Override
    protected void initParam() {
        timerId = getIntent().getIntExtra("timerId", -1);
    }

    @Override
    protected int getTitleName() {
        return R.string.smart_timer_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPresenter().queryTimerInfo(timerId);
    }

    @Override
    public void onTimerInfo(Timer timer) {
        // Replaces the null timer left by initParam. The instructions are appended, so mData
        // mirrors the loaded list.
        this.timer = timer;
        List<TimerInstruct> timerInstructList = timer.getTimerInstructList();
        if (timerInstructList != null) {
            mData.addAll(timerInstructList);
        }
        refreshUi();
    }

    @Override
    protected void onCommit() {
        getPresenter().editTimer(timer);
    }
}

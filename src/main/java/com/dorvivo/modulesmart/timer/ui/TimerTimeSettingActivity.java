/*
 * Lets the user choose between a one-time date and time and a repeating time with a repeat value,
 * then hands the choice back to the caller. The caller's extras are read into fields before the
 * layout is set, and those fields seed two fragments that share one container. Only the fragment
 * that matches timeType is visible. The two buttons change timeType and refreshUi swaps which
 * fragment is shown. The confirm icon reads the visible mode's fragment and returns its values
 * with result code 2000.
 */
package com.dorvivo.modulesmart.timer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fentezo.uilibs.activity.BaseActivity;
import com.dorvivo.modulesmart.R;

public class TimerTimeSettingActivity extends BaseActivity {

    private Button mBtnSingle;
    private Button mBtnRepeat;

    /**
     * 0 means single; onConfirm and the fragment choice treat any other value as repeat, but
     * refreshUi highlights a button only for 0 or 1.
     */
    private int timeType;
    /**
     * date, time and repeat only seed the fragments; onConfirm reads fresh values from the
     * fragments, not these fields.
     */
    private String date;
    private String time;
    private int repeat;

    private TimerSetRepeatFragment timerSetRepeatFragment;
    private TimerSetSingleFragment timerSetSingleFragment;
    /**
     * Whichever fragment is shown now; it is reassigned on every mode change before the show
     * transaction.
     */
    private Fragment currentFragment;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        //初始化Intent
        initIntentData();
        setContentView (R.layout.smart_activity_timer_time_setting);
        setTitle ("时间设置");
        //添加标题按钮
        addTitleConfirmIcon (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                onConfirm ();
            }
        });
    }

    /**
     * 点击确定按钮
     */
    private void onConfirm() {
        // The extras sent back depend on the mode: type 0 returns date and time, any other type
        // returns time and repeat.
        Intent intent = new Intent ();
        intent.putExtra ("type", timeType);
        if (timeType == 0) {
            intent.putExtra ("date", timerSetSingleFragment.getDateStr ());
            intent.putExtra ("time", timerSetSingleFragment.getTimeStr ());
        } else {
            String time = timerSetRepeatFragment.getTimeStr ();
            int repeat = timerSetRepeatFragment.getRepeat ();
            // A repeat of 0 counts as no period chosen, so a toast is shown and the activity stays
            // open with no result set.
            if (repeat == 0) {
                showToast ("请选择重复周期");
                return;
            }
            intent.putExtra ("time", time);
            intent.putExtra ("repeat", repeat);
        }
        // Result code 2000 rather than RESULT_OK, so the caller must check for 2000 to read these
        // extras.
        setResult (2000, intent);
        finish ();
    }

    /**
     * 初始化Intent中传递的参数
     */
    private void initIntentData() {
        Intent intent = getIntent ();
        // A missing type falls back to 0 (single) and a missing repeat falls back to 0, which
        // onConfirm rejects unless the user picks a period.
        timeType = intent.getIntExtra ("type", 0);
        date = intent.getStringExtra ("date");
        time = intent.getStringExtra ("time");
        repeat = intent.getIntExtra ("repeat", 0);
    }

    @Override
    protected void initView() {
        mBtnSingle = findViewById (R.id.btn_single);
        mBtnRepeat = findViewById (R.id.btn_repeat);

        //创建Fragment事务
        fragmentManager = getSupportFragmentManager ();
        FragmentTransaction transaction = fragmentManager.beginTransaction ();
        // Looking the fragments up by tag first means that after the activity is recreated, the
        // restored fragments are reused instead of a second pair being added to fl_fragment.
        timerSetSingleFragment = (TimerSetSingleFragment) fragmentManager.findFragmentByTag ("timer_single");
        timerSetRepeatFragment = (TimerSetRepeatFragment) fragmentManager.findFragmentByTag ("timer_repeat");
        if (timerSetSingleFragment == null) {
            timerSetSingleFragment = TimerSetSingleFragment.newInstance (date, time);
            transaction.add (R.id.fl_fragment, timerSetSingleFragment, "timer_single");
        }
        if (timerSetRepeatFragment == null) {
            // The repeat fragment gets the same incoming time as the single one, so switching
            // modes keeps the caller's time.
            timerSetRepeatFragment = TimerSetRepeatFragment.newInstance (time, repeat);
            transaction.add (R.id.fl_fragment, timerSetRepeatFragment, "timer_repeat");
        }
        if (timeType == 0) {
            currentFragment = timerSetSingleFragment;
        } else {
            currentFragment = timerSetRepeatFragment;
        }
        // Both fragments are hidden and then the current one is shown in one transaction, so only
        // one is ever visible in the shared container.
        transaction.hide (timerSetSingleFragment)
                .hide (timerSetRepeatFragment)
                .show (currentFragment)
                .commit ();


    }

    @Override
    protected void refreshUi() {
        // Button selection follows timeType, so the highlighted button always matches the fragment
        // shown just below.
        mBtnSingle.setSelected (timeType == 0);
        mBtnRepeat.setSelected (timeType == 1);
        if (timeType == 0) {
            currentFragment = timerSetSingleFragment;
        } else {
            currentFragment = timerSetRepeatFragment;
        }
        // Each mode switch commits a new transaction. Hiding a fragment keeps its inputs, so
        // switching back shows what the user entered before.
        fragmentManager.beginTransaction ()
                .hide (timerSetSingleFragment)
                .hide (timerSetRepeatFragment)
                .show (currentFragment)
                .commit ();

    }

    @Override
    protected void initListener() {
        mBtnSingle.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                timeType = 0;
                refreshUi ();
            }
        });
        mBtnRepeat.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                timeType = 1;
                refreshUi ();
            }
        });

    }

    @Override
    protected void releaseResources() {

    }
}

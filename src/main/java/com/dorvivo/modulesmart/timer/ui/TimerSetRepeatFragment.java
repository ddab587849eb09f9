/*
 * Fragment that edits a repeating timer's time of day and weekday mask. newInstance stores the
 * starting values as arguments, and onCreate reads them, falling back to the current time.
 * initView and refreshUI push the values into the TimePicker and the seven weekday views, and the
 * listeners write changes back into hour, minute and repeat. The host reads the result through
 * getTimeStr and getRepeat.
 */
package com.dorvivo.modulesmart.timer.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fentezo.uilibs.fragment.BaseFragment;
import com.dorvivo.modulesmart.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 重复定时：选择时间（HH:mm）和每周重复的日子；repeat 位 0 为周日，位 1~6 为周一至周六
 */
public class TimerSetRepeatFragment extends BaseFragment {

    /**
     * 周日到周六的按钮，下标即 repeat 中的位
     */
    private static final int[] WEEK_VIEW_IDS = {R.id.tv_week_0, R.id.tv_week_1, R.id.tv_week_2,
            R.id.tv_week_3, R.id.tv_week_4, R.id.tv_week_5, R.id.tv_week_6};

    private TimePicker mTimePicker;
    /**
     * Filled in initView in WEEK_VIEW_IDS order, so index 0 is Sunday through index 6 for
     * Saturday.
     */
    private TextView[] weekViews = new TextView[7];
    private int hour;
    private int minute;
    private int repeat;

    public static TimerSetRepeatFragment newInstance(String time, int repeat) {
        TimerSetRepeatFragment fragment = new TimerSetRepeatFragment();
        Bundle args = new Bundle();
        args.putString("time", time);
        args.putInt("repeat", repeat);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current time is the default for a missing, empty or unparsable time argument.
        Calendar now = Calendar.getInstance();
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        Bundle args = getArguments();
        if (args != null) {
            // Masked to the seven weekday bits; for example 0xFF becomes 0x7F.
            repeat = args.getInt("repeat", 0) & 0x7F;
            String time = args.getString("time");
            if (!TextUtils.isEmpty(time)) {
                // "08:30" gives hour 8 and minute 30; parts after the second are ignored. If a
                // part fails to parse, values read before it are kept and the rest stay at the
                // current time.
                String[] parts = time.split(":");
                if (parts.length >= 2) {
                    try {
                        hour = Integer.parseInt(parts[0]);
                        minute = Integer.parseInt(parts[1]);
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.smart_fragment_timer_set_repeat;
    }

    @Override
    protected void initView(View view) {
        mTimePicker = findViewById(R.id.time_picker);
        // 24-hour mode keeps the picker's hour in the same 0–23 range as HOUR_OF_DAY and
        // getTimeStr.
        mTimePicker.setIs24HourView(true);
        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(minute);
        for (int i = 0; i < WEEK_VIEW_IDS.length; i++) {
            weekViews[i] = findViewById(WEEK_VIEW_IDS[i]);
        }
        refreshUI();
    }

    @Override
    protected void initListener() {
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int min) {
                hour = hourOfDay;
                minute = min;
            }
        });
        for (int i = 0; i < weekViews.length; i++) {
            final int bit = i;
            weekViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点一下切换该日是否重复
                    repeat ^= (1 << bit);
                    refreshUI();
                }
            });
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void refreshUI() {
        for (int i = 0; i < weekViews.length; i++) {
            // refreshUI is public, and entries stay null until initView fills the array.
            if (weekViews[i] != null) {
                weekViews[i].setSelected((repeat & (1 << i)) != 0);
            }
        }
    }

    public String getTimeStr() {
        // Zero-padded 24-hour time; hour 8 and minute 5 give "08:05".
        return String.format(Locale.CHINA, "%02d:%02d", hour, minute);
    }

    /**
     * 0 表示未选择任何一天
     */
    public int getRepeat() {
        return repeat;
    }
}

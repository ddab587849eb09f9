/*
 * Lets the user pick one date and a 24-hour time, and hands the choice back as formatted strings.
 * newInstance stores optional date and time text as arguments. onCreate first fills year, month,
 * day, hour and minute from the current clock, then overwrites them from those arguments where
 * they parse. initView loads the fields into the pickers, and both picker listeners write changes
 * back into the same fields, which getDateStr and getTimeStr format on demand.
 */
package com.dorvivo.modulesmart.timer.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.fentezo.uilibs.fragment.BaseFragment;
import com.dorvivo.modulesmart.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 单次定时：选择日期（yyyy-MM-dd）和时间（HH:mm）；未传入时默认当前日期和时间
 */
public class TimerSetSingleFragment extends BaseFragment {

    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private int year;
    private int month;
    /**
     * month is kept 1-based (1 to 12), unlike DatePicker and Calendar, which count months from 0.
     */
    private int day;
    private int hour;
    private int minute;

    /**
     * Either string may be null or empty; parsing then keeps the current-time default for that
     * part.
     */
    public static TimerSetSingleFragment newInstance(String date, String time) {
        TimerSetSingleFragment fragment = new TimerSetSingleFragment();
        Bundle args = new Bundle();
        args.putString("date", date);
        args.putString("time", time);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults are set before parsing, so any part the arguments fail to supply still holds
        // the current date or time.
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        day = now.get(Calendar.DAY_OF_MONTH);
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        Bundle args = getArguments();
        if (args != null) {
            parseDate(args.getString("date"));
            parseTime(args.getString("time"));
        }
    }

    /**
     * 解析 yyyy-MM-dd，格式不对时保持默认
     */
    private void parseDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return;
        }
        // Slashes are turned into dashes, so 2024/05/01 and 2024-05-01 both split into three
        // parts; any other part count keeps the defaults.
        String[] parts = date.replace('/', '-').split("-");
        if (parts.length != 3) {
            return;
        }
        try {
            // Fields are assigned one at a time, so for 2024-x-01 the year becomes 2024 while
            // month and day keep today's values; no range check is made.
            year = Integer.parseInt(parts[0]);
            month = Integer.parseInt(parts[1]);
            day = Integer.parseInt(parts[2]);
        } catch (NumberFormatException ignored) {
        }
    }

    /**
     * 解析 HH:mm（可带秒），格式不对时保持默认
     */
    private void parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return;
        }
        // Parts after the second are ignored, so 08:05:30 gives hour 8 and minute 5; text without
        // a colon keeps the defaults.
        String[] parts = time.split(":");
        if (parts.length < 2) {
            return;
        }
        try {
            hour = Integer.parseInt(parts[0]);
            minute = Integer.parseInt(parts[1]);
        } catch (NumberFormatException ignored) {
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.smart_fragment_timer_set_single;
    }

    @Override
    protected void initView(View view) {
        mDatePicker = findViewById(R.id.date_picker);
        mTimePicker = findViewById(R.id.time_picker);
        mTimePicker.setIs24HourView(true);
        // The picker counts months from 0, so stored month 5 (May) is passed as 4, and the
        // listener adds 1 back when the user changes the date.
        mDatePicker.init(year, month - 1, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int y, int monthOfYear, int dayOfMonth) {
                year = y;
                month = monthOfYear + 1;
                day = dayOfMonth;
            }
        });
        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(minute);
    }

    @Override
    protected void initListener() {
        // Time changes are written straight into hour and minute, so getTimeStr always reflects
        // the last picker position.
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int min) {
                hour = hourOfDay;
                minute = min;
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void refreshUI() {

    }

    /**
     * 如 2024-05-01
     */
    public String getDateStr() {
        // Year 2024, month 5 and day 1 give 2024-05-01; the fixed locale keeps the output
        // independent of the device's default locale.
        return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day);
    }

    /**
     * 如 08:05
     */
    public String getTimeStr() {
        // Hour 8 and minute 5 give 08:05.
        return String.format(Locale.CHINA, "%02d:%02d", hour, minute);
    }
}

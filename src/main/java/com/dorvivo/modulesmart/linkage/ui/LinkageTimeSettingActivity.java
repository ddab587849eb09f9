/*
 * Lets the user edit when a linkage is active and hands the result back to the caller.
 * initIntentData copies the incoming timer, or a weekly all-day default, into plain fields that
 * are the only editable state. initView adds the seven weekday tabs. Each listener changes one
 * field and calls refreshUi, which redraws every view from the fields. onConfirm checks the fields
 * and packs them into a new timer.
 */
package com.dorvivo.modulesmart.linkage.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fentezo.baselib.beans.LinkageTimer;
import com.fentezo.uilibs.activity.BaseActivity;
import com.dorvivo.modulesmart.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 联动有效时间段：单次（type 0，开始和结束的日期与时间）或每周（type 1，重复的星期和每天的
 * 开始、结束时间）。传入 "linkageTimer"（可无）和 "timeMode"，以结果码 2000 返回 "linkageTimer"。
 * 重复位：1 为周日，2~64 依次为周一至周六
 */
public class LinkageTimeSettingActivity extends BaseActivity {

    /**
     * Labels run Monday to Sunday. The WEEK_BITS entry at the same index is that day's repeat bit,
     * so Sunday, placed last, maps to bit 1. Both arrays must stay aligned and hold seven entries.
     */
    private static final String[] WEEK_NAMES = {"一", "二", "三", "四", "五", "六", "日"};
    private static final int[] WEEK_BITS = {2, 4, 8, 16, 32, 64, 1};

    private Button mBtnSingle;
    private Button mBtnWeekly;
    private LinearLayout mLlStartDate;
    private LinearLayout mLlEndDate;
    private LinearLayout mLlWeek;
    private TextView mTvStartDate;
    private TextView mTvEndDate;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    /**
     * Filled in initView in WEEK_NAMES order. refreshUi and initListener index it in step with
     * WEEK_BITS.
     */
    private final TextView[] weekTabs = new TextView[7];

    /**
     * Kept so onConfirm can copy its linkage id onto the returned timer.
     */
    private LinkageTimer linkageTimer;
    /**
     * Only 0 (single) or 1 (weekly). initIntentData maps any other incoming type to 1.
     */
    private int type;
    /**
     * Dates are zero-padded yyyy-MM-dd and times are HH:mm. pickDate and pickTime split on that
     * layout, and onConfirm compares them as text.
     */
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    /**
     * Bitmask of selected weekdays using the WEEK_BITS values.
     */
    private int repeat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the fields first, so every later step that reads them sees incoming or default
        // values.
        initIntentData();
        setContentView(R.layout.smart_activity_linkage_time_setting);
        setTitle("有效时间");
        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
    }

    /**
     * 没有时间段时默认每周每天全天；日期默认今天
     */
    private void initIntentData() {
        Intent intent = getIntent();
        linkageTimer = intent.getParcelableExtra("linkageTimer");
        if (linkageTimer == null) {
            linkageTimer = new LinkageTimer();
            linkageTimer.setType(1);
            // 0x7F is 1+2+4+8+16+32+64, so every day of the week is selected.
            linkageTimer.setRepeat(0x7F);
            linkageTimer.setStartTime("00:00");
            linkageTimer.setEndTime("23:59");
        }
        // Example: a stored type of 2 becomes 1 (weekly).
        type = linkageTimer.getType() == 0 ? 0 : 1;
        // Empty dates fall back to today, even for weekly timers, so pickDate always has a
        // parseable value to open on.
        String today = formatDate(Calendar.getInstance());
        startDate = TextUtils.isEmpty(linkageTimer.getStartDate()) ? today : linkageTimer.getStartDate();
        endDate = TextUtils.isEmpty(linkageTimer.getEndDate()) ? today : linkageTimer.getEndDate();
        startTime = TextUtils.isEmpty(linkageTimer.getStartTime()) ? "00:00" : linkageTimer.getStartTime();
        endTime = TextUtils.isEmpty(linkageTimer.getEndTime()) ? "23:59" : linkageTimer.getEndTime();
        // Not defaulted, so an empty weekly mask stays 0 and onConfirm will reject it until a day
        // is picked.
        repeat = linkageTimer.getRepeat();
    }

    private void onConfirm() {
        // Builds a fresh timer instead of changing the incoming one. Of the incoming fields, only
        // the linkage id is carried over.
        LinkageTimer timer = new LinkageTimer();
        timer.setLinkageId(linkageTimer.getLinkageId());
        timer.setType(type);
        timer.setStartTime(startTime);
        timer.setEndTime(endTime);
        if (type == 0) {
            // 单次：结束须晚于开始（日期和时间都是定长文本，可直接比较）
            if ((endDate + " " + endTime).compareTo(startDate + " " + startTime) <= 0) {
                showToast("结束时间须晚于开始时间");
                return;
            }
            timer.setStartDate(startDate);
            timer.setEndDate(endDate);
            // Single mode clears the mask, so days chosen earlier in weekly mode are not saved.
            timer.setRepeat(0);
        } else {
            if (repeat == 0) {
                showToast("请选择重复周期");
                return;
            }
            // Weekly mode saves only the times and the mask. The dates shown on screen are
            // dropped.
            timer.setStartDate("");
            timer.setEndDate("");
            timer.setRepeat(repeat);
        }
        Intent intent = new Intent();
        intent.putExtra("linkageTimer", timer);
        setResult(2000, intent);
        finish();
    }

    @Override
    protected void initView() {
        mBtnSingle = findViewById(R.id.btn_single);
        mBtnWeekly = findViewById(R.id.btn_weekly);
        mLlStartDate = findViewById(R.id.ll_start_date);
        mLlEndDate = findViewById(R.id.ll_end_date);
        mLlWeek = findViewById(R.id.ll_week);
        mTvStartDate = findViewById(R.id.tv_start_date);
        mTvEndDate = findViewById(R.id.tv_end_date);
        mTvStartTime = findViewById(R.id.tv_start_time);
        mTvEndTime = findViewById(R.id.tv_end_time);
        // The tabs get zero width and weight 1, so the seven split the row evenly. The margins are
        // raw pixel values.
        for (int i = 0; i < 7; i++) {
            TextView tab = new TextView(this);
            tab.setText(WEEK_NAMES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setBackgroundResource(R.drawable.smart_bg_tab);
            tab.setTextColor(getResources().getColorStateList(R.color.smart_text_tab));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            lp.setMargins(4, 0, 4, 0);
            mLlWeek.addView(tab, lp);
            weekTabs[i] = tab;
        }
    }

    @Override
    protected void refreshUi() {
        // Date rows show only in single mode and the week row only in weekly mode. Both start and
        // end times show in either mode.
        mBtnSingle.setSelected(type == 0);
        mBtnWeekly.setSelected(type == 1);
        mLlStartDate.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        mLlEndDate.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        mLlWeek.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        mTvStartDate.setText(startDate);
        mTvEndDate.setText(endDate);
        mTvStartTime.setText(startTime);
        mTvEndTime.setText(endTime);
        for (int i = 0; i < 7; i++) {
            // Example: repeat 3 (bits 1 and 2) selects index 6 (日) and index 0 (一).
            weekTabs[i].setSelected((repeat & WEEK_BITS[i]) != 0);
        }
    }

    @Override
    protected void initListener() {
        mBtnSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 0;
                refreshUi();
            }
        });
        mBtnWeekly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                refreshUi();
            }
        });
        for (int i = 0; i < 7; i++) {
            // Copied into a final local so each anonymous listener keeps its own day bit.
            final int bit = WEEK_BITS[i];
            weekTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // XOR toggles one day. Example: 127 with Monday (2) tapped gives 125, and
                    // tapping again restores 127.
                    repeat ^= bit;
                    refreshUi();
                }
            });
        }
        mTvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(true);
            }
        });
        mTvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(false);
            }
        });
        mTvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(true);
            }
        });
        mTvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(false);
            }
        });
    }

    private void pickDate(final boolean isStart) {
        // Opens the picker on the current value. This needs three dash-separated numbers.
        String[] parts = (isStart ? startDate : endDate).split("-");
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are 0-based, hence +1 here and -1 when opening the dialog.
                String date = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                if (isStart) {
                    startDate = date;
                } else {
                    endDate = date;
                }
                refreshUi();
            }
        }, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2])).show();
    }

    private void pickTime(final boolean isStart) {
        // Opens a 24-hour picker on the current HH:mm value.
        String[] parts = (isStart ? startTime : endTime).split(":");
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String time = String.format(Locale.CHINA, "%02d:%02d", hourOfDay, minute);
                if (isStart) {
                    startTime = time;
                } else {
                    endTime = time;
                }
                refreshUi();
            }
        }, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), true).show();
    }

    /**
     * Gives today's date in the same padded layout that pickDate writes, so defaults and picked
     * dates compare consistently.
     */
    private static String formatDate(Calendar calendar) {
        return String.format(Locale.CHINA, "%04d-%02d-%02d", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void releaseResources() {
    }
}

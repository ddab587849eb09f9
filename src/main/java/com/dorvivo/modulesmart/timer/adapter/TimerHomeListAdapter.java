/*
 * Binds home-screen timer rows (name, time text and a switch icon whose selected state shows the
 * enabled flag) and provides the static time-text helpers that TimerManageListAdapter also uses.
 */
package com.dorvivo.modulesmart.timer.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.fentezo.baselib.beans.Timer;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.dorvivo.modulesmart.R;

import java.util.List;

/**
 * 首页定时列表：名称、执行时间和启用开关
 */
public class TimerHomeListAdapter extends BaseQuickAdapter<Timer, BaseViewHolder> {

    public TimerHomeListAdapter(Context context, int layoutId, List<Timer> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, Timer timer, int position) {
        holder.setText(R.id.tv_timer_name, timer.getTimerName());
        holder.setText(R.id.tv_timer_time, getTimeText(timer));
        ImageView ivSwitch = holder.getView(R.id.iv_timer_switch);
        // The enabled state is shown only through the selected state; no click handling is set
        // here.
        ivSwitch.setSelected(timer.isEnable());
    }

    /**
     * 单次定时显示“日期 时间”，重复定时显示“周几 时间”，如 repeat 0x3E、08:00 为“周一二三四五 08:00”
     */
    public static String getTimeText(Timer timer) {
        String time = timer.getTime() == null ? "" : timer.getTime();
        // Type 0 is treated as a one-off timer; every other type uses the weekly repeat mask. trim
        // removes the leftover space when the date or time is empty.
        if (timer.getType() == 0) {
            String date = timer.getDate() == null ? "" : timer.getDate();
            return (date + " " + time).trim();
        }
        return parseRepeat(timer.getRepeat()) + " " + time;
    }

    /**
     * 位 0 为周日，位 1~6 为周一至周六；每天为“每天”
     */
    public static String parseRepeat(int repeat) {
        // All seven low bits set means every day; bits above bit 6 affect neither this test nor
        // the loop.
        if ((repeat & 0x7F) == 0x7F) {
            return "每天";
        }
        String[] days = {"日", "一", "二", "三", "四", "五", "六"};
        StringBuilder sb = new StringBuilder("周");
        // 周一至周六在前，周日在后
        for (int i = 1; i <= 7; i++) {
            int bit = i % 7;
            if ((repeat & (1 << bit)) != 0) {
                sb.append(days[bit]);
            }
        }
        return sb.toString();
    }
}

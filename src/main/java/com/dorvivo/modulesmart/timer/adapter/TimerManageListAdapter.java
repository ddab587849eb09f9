/*
 * Binds timer-management rows: name, the shared time text from TimerHomeListAdapter, the number of
 * commands in the timer, and a delete icon whose visibility comes from setShowDelIcon, called
 * before rows are bound.
 */
package com.dorvivo.modulesmart.timer.adapter;

import android.content.Context;
import android.view.View;

import com.fentezo.baselib.beans.Timer;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.dorvivo.modulesmart.R;

import java.util.List;

/**
 * 定时管理列表：名称、执行时间、指令数和删除图标
 */
public class TimerManageListAdapter extends BaseQuickAdapter<Timer, BaseViewHolder> {
    /**
     * False by default, so the icon stays hidden unless the caller turns it on.
     */
    private boolean showDelIcon = false;

    public TimerManageListAdapter(Context context, int layoutId, List<Timer> data) {
        super(context, layoutId, data);
    }

    /**
     * 返回自身，便于构造后链式调用
     */
    public TimerManageListAdapter setShowDelIcon(boolean showDelIcon) {
        this.showDelIcon = showDelIcon;
        return this;
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, Timer timer, int position) {
        // Set on every bind, so a recycled row always matches the current flag.
        holder.getView(R.id.iv_del).setVisibility(showDelIcon ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_timer_name, timer.getTimerName());
        holder.setText(R.id.tv_timer_time, TimerHomeListAdapter.getTimeText(timer));
        // A null command list counts as zero commands.
        int count = timer.getTimerInstructList() == null ? 0 : timer.getTimerInstructList().size();
        holder.setText(R.id.tv_cmd_count, count + mContext.getString(R.string.smart_scene_cmd_count));
    }
}

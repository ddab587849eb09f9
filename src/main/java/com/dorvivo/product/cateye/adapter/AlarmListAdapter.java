/*
 * Adapter for a grouped RecyclerView that turns a list of date groups into one header per group
 * and one row per alarm, with no footers. Counts are read from the list on every call, and the
 * list is held by reference, so the owner must notify the adapter after changing it. Each row
 * shows the alarm time, the number of snapshots and a thumbnail loaded with Glide.
 */
package com.dorvivo.product.cateye.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.AlarmsBean;
import com.dorvivo.R;
import com.dorvivo.product.cateye.beans.DateGroupAlarmMsg;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 报警消息：按日期分组，组头为日期，每行为缩略图、报警时间和抓拍张数
 */
public class AlarmListAdapter extends GroupedRecyclerViewAdapter {
    private final Context context;
    private final List<DateGroupAlarmMsg> mData;
    /**
     * Shows only the time of day, in the phone's time zone; the date is in the group header. One
     * formatter is shared by all rows of this adapter.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

    public AlarmListAdapter(Context context, List<DateGroupAlarmMsg> data) {
        super(context);
        this.context = context;
        mData = data;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with an empty alarm list still gets its header.
        return mData.get(groupPosition).getAlarmsBeanList().size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.app_list_item_cat_eye_record_date;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.app_list_item_cat_eye_alarm;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.tv_date, mData.get(groupPosition).getDate());
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    /**
     * 缩略图取第一个缩略图 key 的地址；没有地址时只留底色
     */
    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        AlarmsBean alarm = mData.get(groupPosition).getAlarmsBeanList().get(childPosition);
        // getTime is taken as epoch milliseconds.
        holder.setText(R.id.tv_alarm_time, "报警 " + timeFormat.format(new Date(alarm.getTime())));
        List<String> fids = alarm.getFid();
        // A null snapshot list reads as 0; for example, three ids give 抓拍 3 张.
        holder.setText(R.id.tv_alarm_pics, "抓拍 " + (fids == null ? 0 : fids.size()) + " 张");
        ImageView ivPic = holder.get(R.id.iv_alarm_pic);
        List<String> pvids = alarm.getPvid();
        URL thumbUrl = null;
        if (pvids != null && !pvids.isEmpty()) {
            thumbUrl = CatEyeModule.getInstance().getThumbUrl(alarm.getBid(), pvids.get(0));
        }
        // Glide is called even with no URL, so a recycled row drops the previous row's picture.
        Glide.with(context).load(thumbUrl == null ? null : thumbUrl.toString()).into(ivPic);
    }
}

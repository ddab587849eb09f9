/*
 * Adapter for a grouped RecyclerView listing doorbell rings as one header per date group and one
 * row per ring, with no footers. It shows no images, so unlike the other cat-eye adapters it keeps
 * no Context. The group list is held by reference and read on every call, so the owner must notify
 * the adapter after changing it.
 */
package com.dorvivo.product.cateye.adapter;

import android.content.Context;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.fentezo.baselib.functionmodule.cateye.bean.RingsBean;
import com.dorvivo.R;
import com.dorvivo.product.cateye.beans.DateGroupRecordMsg;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 门铃记录：按日期分组，组头为日期，每行为响铃时间
 */
public class RecordListAdapter extends GroupedRecyclerViewAdapter {
    private final List<DateGroupRecordMsg> mData;
    /**
     * Time of day only, in the phone's time zone; the header carries the date.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

    public RecordListAdapter(Context context, List<DateGroupRecordMsg> data) {
        super(context);
        mData = data;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mData.get(groupPosition).getRingsBeanList().size();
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
        return R.layout.app_list_item_cat_eye_record;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.tv_date, mData.get(groupPosition).getDate());
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        RingsBean ring = mData.get(groupPosition).getRingsBeanList().get(childPosition);
        // getRingtime is treated as epoch milliseconds; for example, 0 prints as the epoch in the
        // local zone.
        holder.setText(R.id.tv_ring_time, "门铃响 " + timeFormat.format(new Date(ring.getRingtime())));
    }
}

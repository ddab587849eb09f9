/*
 * Adapter for a grouped RecyclerView showing captured pictures as one header per date group and
 * one row per image, with no footers. The group list is held by reference and read on every call,
 * so changes must be followed by a notify. Each row's time comes from the image file itself, not
 * from the bean's date field.
 */
package com.dorvivo.product.cateye.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.dorvivo.R;
import com.dorvivo.product.cateye.beans.CaptureImage;
import com.dorvivo.product.cateye.beans.DateGroupCapture;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 抓拍图片：按日期分组，组头为日期，每行为缩略图和抓拍时间
 */
public class CaptureListAdapter extends GroupedRecyclerViewAdapter {
    private final Context context;
    private final List<DateGroupCapture> mData;
    /**
     * Time of day only, in the phone's time zone; the date sits in the group header.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

    public CaptureListAdapter(Context context, List<DateGroupCapture> data) {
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
        // An empty image list still leaves a header-only group.
        return mData.get(groupPosition).getCaptureImageList().size();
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
        return R.layout.app_list_item_cat_eye_capture;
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
        CaptureImage image = mData.get(groupPosition).getCaptureImageList().get(childPosition);
        File file = new File(image.getImagePath());
        // Uses the file's last-modified time. A missing file gives 0, which shows as the epoch,
        // for example 08:00:00 in a UTC+8 zone.
        holder.setText(R.id.tv_capture_time, "抓拍 " + timeFormat.format(new Date(file.lastModified())));
        ImageView ivCapture = holder.get(R.id.iv_capture);
        // Glide loads straight from the local file.
        Glide.with(context).load(file).into(ivCapture);
    }
}

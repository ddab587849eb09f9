/*
 * A grouped RecyclerView adapter over a list of GroupAcDevice. Each entry is one group, with a
 * header showing its group name and children counted from its device list. Groups never have a
 * footer. Every index is checked through checkPositionValid, so a null list or an out-of-range
 * position yields a count of zero or skips binding instead of throwing.
 */
package com.dorvivo.product.acgateway.adapter;

import android.content.Context;

import com.fentezo.baselib.beans.Device;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.dorvivo.R;
import com.dorvivo.product.acgateway.bean.GroupAcDevice;

import java.util.List;

public class ACGroupListAdapter extends GroupedRecyclerViewAdapter {


    /**
     * Assigned directly from the constructor argument, so the adapter reads the same list object
     * the caller passed in.
     */
    private List<GroupAcDevice> mData;

    public ACGroupListAdapter(Context context, List<GroupAcDevice> data) {
        super (context);
        mData = data;
    }

    @Override
    public int getGroupCount() {
        // A null data list means no groups at all.
        return mData != null ? mData.size () : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with a null device list reports zero children rather than failing.
        if (checkPositionValid (mData, groupPosition)) {
            List<Device> devices = mData.get (groupPosition).getDevices ();
            if (devices != null) {
                return devices.size ();
            }
        }
        return 0;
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
        return R.layout.app_list_item_group_txt;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return 0;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        if (checkPositionValid (mData, groupPosition)) {
            // Sets only the group name into the header layout app_list_item_group_txt.
            holder.setText (R.id.tv_group_name, mData.get (groupPosition).getGroupName ());
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        if (checkPositionValid (mData, groupPosition)) {
            List<Device> devices = mData.get (groupPosition).getDevices ();
            if (checkPositionValid (devices, childPosition)) {

            }
        }
    }

    /**
     * True only for a non-null list with 0 <= position < size. For a list of size 3, positions 0
     * to 2 pass and -1 or 3 fail.
     */
    private boolean checkPositionValid(List list, int position) {
        if (list == null) {
            return false;
        }
        if (position >= 0 && position < list.size ()) {
            return true;
        } else {
            return false;
        }
    }
}

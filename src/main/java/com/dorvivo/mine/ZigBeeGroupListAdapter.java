/*
 * Grouped list in which each group has a header and, while it is expanded, one child row per
 * device, with no footers. The expanded state lives in the GroupDevice objects of the caller's
 * list. expandGroup and collapseGroup flip that flag and refresh the whole list. Click handlers
 * for views inside device rows are registered by view id and attached each time a child row is
 * bound.
 */
package com.dorvivo.mine;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.utils.ProductIconHelper;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.dorvivo.R;

import java.util.List;

/**
 * 设备管理的分组列表：组头显示类别、设备数与新设备数，点击展开或收起；展开后列出设备
 */
public class ZigBeeGroupListAdapter extends GroupedRecyclerViewAdapter {
    /**
     * This is the caller's own list; changes the caller makes appear at the next refresh.
     */
    private final List<GroupDevice> mGroups;
    /**
     * Keyed by view id; registering a second listener for the same id replaces the first.
     */
    private final SparseArray<ItemChildClickListener> childClickListeners = new SparseArray<>();

    public ZigBeeGroupListAdapter(Context context, List<GroupDevice> groups) {
        super(context);
        this.mGroups = groups;
    }

    /**
     * 设备行里某个子控件的点击
     */
    public void addItemChildClickListener(int viewId, ItemChildClickListener listener) {
        childClickListeners.put(viewId, listener);
    }

    public boolean isExpanded(int groupPosition) {
        return mGroups.get(groupPosition).isExpanded();
    }

    public void expandGroup(int groupPosition) {
        // Sets the flag and then refreshes all groups, not only this one.
        mGroups.get(groupPosition).setExpanded(true);
        notifyDataChanged();
    }

    public void collapseGroup(int groupPosition) {
        mGroups.get(groupPosition).setExpanded(false);
        notifyDataChanged();
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        GroupDevice group = mGroups.get(groupPosition);
        // A collapsed group or a null device list reports zero children, so only its header shows.
        if (!group.isExpanded() || group.getDevices() == null) {
            return 0;
        }
        return group.getDevices().size();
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
        return R.layout.app_list_item_zigbee_group;
    }

    @Override
    public int getFooterLayout(int viewType) {
        // No group has a footer, so this layout value is never used.
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.app_list_item_zigbee_device;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        GroupDevice group = mGroups.get(groupPosition);
        holder.setText(R.id.tv_group_name, group.getGroupName());
        holder.setText(R.id.tv_group_count, "共" + group.getTotalCount() + "个");
        View tvNew = holder.get(R.id.tv_group_new);
        // The new-device badge is hidden when the count is 0; its text is set either way.
        tvNew.setVisibility(group.getNewCount() > 0 ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_group_new, "新增" + group.getNewCount());
        holder.setText(R.id.tv_group_arrow, group.isExpanded() ? "收起" : "展开");
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(final BaseViewHolder holder, final int groupPosition, final int childPosition) {
        // childPosition indexes the group's device list; this is called only for positions below
        // getChildrenCount, which is 0 while the group is collapsed.
        Device device = mGroups.get(groupPosition).getDevices().get(childPosition);
        ImageView ivIcon = holder.get(R.id.iv_device_icon);
        ivIcon.setImageResource(ProductIconHelper.getZigBeeDeviceIconRes(device));
        holder.setText(R.id.tv_device_name, device.getDeviceName());
        holder.setText(R.id.tv_device_room, device.getRoomName());
        holder.get(R.id.tv_device_new).setVisibility(device.getIsNew() == 1 ? View.VISIBLE : View.GONE);
        // Every registered id found in the row gets its listener, and ids missing from the layout
        // are skipped. The positions are captured at bind time, so they are correct only until the
        // list changes and the rows are bound again.
        for (int i = 0; i < childClickListeners.size(); i++) {
            final ItemChildClickListener listener = childClickListeners.valueAt(i);
            View child = holder.get(childClickListeners.keyAt(i));
            if (child != null) {
                child.setOnClickListener(v -> listener.onClick(holder, groupPosition, childPosition));
            }
        }
    }

    /**
     * Receives the holder and the group and child positions captured when the row was bound.
     */
    public interface ItemChildClickListener {
        void onClick(BaseViewHolder baseViewHolder, int groupPosition, int childPosition);
    }
}

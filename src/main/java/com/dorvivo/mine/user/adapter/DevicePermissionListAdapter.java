/*
 * Renders device permissions as grouped rows: each GroupPermissionDevice becomes a header with its
 * title and device count, followed by one row per device with an icon, name, room and an action
 * label. Permission value 1 marks the permitted group, and any other value is treated as not
 * permitted. Tapping a row's action calls onSubClick for permitted devices and onAddClick
 * otherwise. The adapter only reads mGroups; moving devices between groups and refreshing are left
 * to the listener's owner.
 */
package com.dorvivo.mine.user.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.utils.ProductIconHelper;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.dorvivo.R;
import com.dorvivo.mine.user.bean.GroupPermissionDevice;

import java.util.List;

/**
 * 设备权限列表：有权限与无权限两组，每行可移除或添加
 */
public class DevicePermissionListAdapter extends GroupedRecyclerViewAdapter {
    /**
     * Kept by reference, not copied, so the owner changes this list and then has to notify the
     * adapter.
     */
    private final List<GroupPermissionDevice> mGroups;
    private OnItemOptionClickListener onItemOptionClickListener;

    public DevicePermissionListAdapter(Context context, List<GroupPermissionDevice> groups) {
        super(context);
        this.mGroups = groups;
    }

    public void setOnItemOptionClickListener(OnItemOptionClickListener listener) {
        this.onItemOptionClickListener = listener;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Device> devices = mGroups.get(groupPosition).getDevices();
        // A group whose devices are null gets no rows, but its header is still shown because
        // hasHeader always returns true.
        return devices == null ? 0 : devices.size();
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
        return R.layout.app_list_item_permission_group;
    }

    @Override
    public int getFooterLayout(int viewType) {
        // Never inflated, since hasFooter returns false for every group.
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.app_list_item_permission_device;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        GroupPermissionDevice group = mGroups.get(groupPosition);
        String title = group.getPermission() == 1 ? "有权限的设备" : "无权限的设备";
        // Example: a permitted group with three devices shows 有权限的设备（3）.
        holder.setText(R.id.tv_permission_group, title + "（" + getChildrenCount(groupPosition) + "）");
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        GroupPermissionDevice group = mGroups.get(groupPosition);
        // getDevices() is non-null whenever this runs, because a null list produces zero children
        // and so no child of that group is bound.
        final Device device = group.getDevices().get(childPosition);
        final boolean permitted = group.getPermission() == 1;
        ImageView ivIcon = holder.get(R.id.iv_device_icon);
        ivIcon.setImageResource(ProductIconHelper.getZigBeeDeviceIconRes(device));
        holder.setText(R.id.tv_device_name, device.getDeviceName());
        holder.setText(R.id.tv_device_room, device.getRoomName());
        TextView tvOption = holder.get(R.id.tv_permission_option);
        tvOption.setText(permitted ? "移除" : "添加");
        tvOption.setTextColor(mContext.getResources().getColor(permitted ? R.color.app_permission_sub : R.color.app_permission_add));
        // The lambda captures this binding's device and permitted flag, and the listener is read
        // at click time, so it can be set after rows are bound.
        tvOption.setOnClickListener(v -> {
            if (onItemOptionClickListener == null) {
                return;
            }
            if (permitted) {
                onItemOptionClickListener.onSubClick(device);
            } else {
                onItemOptionClickListener.onAddClick(device);
            }
        });
    }

    public interface OnItemOptionClickListener {
        /**
         * 给无权限的设备授权
         */
        void onAddClick(Device device);

        /**
         * 收回设备权限
         */
        void onSubClick(Device device);
    }
}

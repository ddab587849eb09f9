/*
 * Adapts a list of door lock user groups to a grouped RecyclerView. Each group gets one header
 * with the unlock method's name and an optional delete button, no footer, and one row per user
 * showing the displayed id, name and permission. The list is held by reference, so the owner
 * changes it and then refreshes the adapter. A group delete is reported to a listener with the
 * group's type and its current index.
 */
package com.dorvivo.product.doorlock.adapter;

import android.content.Context;
import android.view.View;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.fentezo.baselib.functionmodule.device.messagebean.DLUserPermissionType;
import com.fentezo.baselib.functionmodule.device.messagebean.DoorLockID;
import com.dorvivo.R;
import com.dorvivo.product.doorlock.beans.GroupDoorLockId;

import java.util.List;

/**
 * 按开锁方式分组的门锁用户列表：组头为开锁方式（可整组删除时带“删除”），每行为编号、名称和权限
 */
public class DoorLockIdListAdapter extends GroupedRecyclerViewAdapter {
    private final List<GroupDoorLockId> mData;
    /**
     * Read only when a header is bound, so changing it later needs a refresh to show or hide the
     * delete buttons; the setter returns this for chaining.
     */
    private boolean canDelByGroup;
    private OnGroupItemClickListener groupItemClickListener;

    public DoorLockIdListAdapter(Context context, List<GroupDoorLockId> data) {
        super(context);
        mData = data;
    }

    public DoorLockIdListAdapter setCanDelByGroup(boolean canDelByGroup) {
        this.canDelByGroup = canDelByGroup;
        return this;
    }

    public void setOnGroupItemClickListener(OnGroupItemClickListener listener) {
        this.groupItemClickListener = listener;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<DoorLockID> ids = mData.get(groupPosition).getDoorLockIDs();
        // A group whose user list is null shows just its header.
        return ids == null ? 0 : ids.size();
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
        return R.layout.app_list_item_door_lock_group;
    }

    @Override
    public int getFooterLayout(int viewType) {
        // Never asked for, because hasFooter always returns false.
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.app_list_item_door_lock_id;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        final GroupDoorLockId group = mData.get(groupPosition);
        holder.setText(R.id.tv_group_name, group.getName());
        View delView = holder.get(R.id.tv_group_del);
        delView.setVisibility(canDelByGroup ? View.VISIBLE : View.GONE);
        delView.setOnClickListener(v -> {
            // The index is looked up at click time rather than captured at bind time, so it stays
            // correct after earlier groups are removed. A group no longer in the list gives -1,
            // and the click is dropped.
            int position = mData.indexOf(group);
            if (groupItemClickListener != null && position >= 0) {
                groupItemClickListener.onGroupDel(group.getType(), position);
            }
        });
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // There is no null check here, because this runs only for rows that getChildrenCount
        // counted.
        DoorLockID item = mData.get(groupPosition).getDoorLockIDs().get(childPosition);
        holder.setText(R.id.tv_user_id, String.valueOf(item.getShowingId()));
        holder.setText(R.id.tv_user_name, item.getName());
        holder.setText(R.id.tv_user_permission, getPermissionName(item.getUserPermissionType()));
    }

    /**
     * ADMIN and TEMPORARY have their own labels; any other value, null included, shows 普通用户.
     */
    public static String getPermissionName(DLUserPermissionType type) {
        if (type == DLUserPermissionType.ADMIN) {
            return "管理员";
        } else if (type == DLUserPermissionType.TEMPORARY) {
            return "临时用户";
        }
        return "普通用户";
    }

    public interface OnGroupItemClickListener {
        /**
         * @param type     开锁方式
         * @param position 组的位置
         */
        void onGroupDel(int type, int position);
    }
}

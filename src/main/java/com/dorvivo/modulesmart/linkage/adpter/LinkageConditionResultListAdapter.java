/*
 * Shows conditions and results as a grouped list over a list of groups owned by the caller. A
 * group of type 1 lists its conditions and any other type lists its results. Each group has a
 * header with a title and an add button, and no group has a footer. The view type of each child
 * comes from LinkageItemRegister, and the LinkageBinder for that type gives the layout and fills
 * the row. Row taps and delete taps are turned into group and child indexes at tap time and passed
 * to the listeners; notifyChildRemoved refreshes the rows after the caller has removed an item.
 */
package com.dorvivo.modulesmart.linkage.adpter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.dorvivo.modulesmart.R;
import com.dorvivo.modulesmart.linkage.beans.LinkageBinder;
import com.dorvivo.modulesmart.linkage.beans.LinkageInfoGroup;
import com.dorvivo.modulesmart.linkage.utils.LinkageItemRegister;

import java.util.List;

/**
 * 联动添加/编辑界面的分组列表：条件组（groupType 1）和结果组（groupType 2），
 * 组头带“添加”，每一项的布局和显示由 LinkageItemRegister 按设备类型选出的 LinkageBinder 决定
 */
public class LinkageConditionResultListAdapter extends GroupedRecyclerViewAdapter {

    /**
     * Only this value marks a condition group, so every other groupType, not just 2, is read as
     * results.
     */
    private static final int GROUP_CONDITION = 1;

    /**
     * Held by reference, not copied, so the caller's later changes to these groups and their lists
     * show up after a notify call.
     */
    private final List<LinkageInfoGroup> groups;
    private GroupHeadChildClickListener headChildClickListener;
    /**
     * Each LinkageBinder also receives this listener at bind time. This adapter itself calls only
     * onDelClick, onDoorCondition, onConditionItemClick and onResultItemClick.
     */
    private ChildCommonClickListener childCommonClickListener;

    public LinkageConditionResultListAdapter(Context context, List<LinkageInfoGroup> groups) {
        super(context);
        this.groups = groups;
    }

    public void setHeadChildClickListener(GroupHeadChildClickListener headChildClickListener) {
        this.headChildClickListener = headChildClickListener;
    }

    public void setChildCommonClickListener(ChildCommonClickListener childCommonClickListener) {
        this.childCommonClickListener = childCommonClickListener;
    }

    private boolean isConditionGroup(int groupPosition) {
        return groups.get(groupPosition).getGroupType() == GROUP_CONDITION;
    }

    /**
     * 组内的列表（条件组为条件，结果组为结果），即界面持有的同一个列表
     */
    private List<?> childList(int groupPosition) {
        LinkageInfoGroup group = groups.get(groupPosition);
        return isConditionGroup(groupPosition) ? group.getConditions() : group.getResults();
    }

    @Override
    public int getGroupCount() {
        // A null groups list gives an empty list, so no other lookup runs on it.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose condition or result list is null counts as having no children.
        List<?> list = childList(groupPosition);
        return list == null ? 0 : list.size();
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
        return R.layout.smart_list_item_linkage_group_head;
    }

    @Override
    public int getFooterLayout(int viewType) {
        // Never used, because hasFooter is false for every group.
        return 0;
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        LinkageItemRegister register = LinkageItemRegister.getInstance();
        if (isConditionGroup(groupPosition)) {
            // A condition without a device asks the register for the type that belongs to a null
            // product type and attribute.
            Device device = groups.get(groupPosition).getConditions().get(childPosition).getDevice();
            return device == null ? register.getConditionViewType(null, null)
                    : register.getConditionViewType(device.getProductType(), device.getDeviceAttr());
        }
        LinkageResult result = groups.get(groupPosition).getResults().get(childPosition);
        // 场景结果：以“文本条件”类型取得场景布局
        if (result.getType() == 1) {
            // A type 1 result has no device to look up. It passes the condition view type for null
            // type and attribute as the first argument, where device results pass 0.
            return register.getResultViewType(register.getConditionViewType(null, null), null, null, null);
        }
        Device device = result.getDevice();
        if (device == null) {
            return register.getResultViewType(0, null, null, null);
        }
        return register.getResultViewType(0, device.getProductType(), device.getDeviceAttr(), device.getDeviceModel());
    }

    @Override
    public int getChildLayout(int viewType) {
        // The view type made by getChildViewType is turned back into its binder here for the
        // layout. onBindChildViewHolder resolves the same type again to fill the row.
        return LinkageItemRegister.getInstance().getLinkageBinder(viewType).getLayoutId();
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, final int groupPosition) {
        // Captured at bind time, so the add button's click uses this value and does not read the
        // group again.
        final boolean isCondition = isConditionGroup(groupPosition);
        TextView tvTitle = holder.get(R.id.tv_group_title);
        tvTitle.setText(isCondition ? "联动条件（全部满足时执行）" : "联动结果");
        TextView tvAdd = holder.get(R.id.iv_add);
        tvAdd.setText(isCondition ? "添加条件" : "添加结果");
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener is set, a tap on the add button does nothing.
                if (headChildClickListener == null) {
                    return;
                }
                if (isCondition) {
                    headChildClickListener.onAddConditionClick();
                } else {
                    headChildClickListener.onAddResultClick();
                }
            }
        });
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindChildViewHolder(final BaseViewHolder holder, int groupPosition, int childPosition) {
        // The holder's view type is the one getChildViewType gave this position, so the binder
        // that chose the layout is also the one that fills it.
        LinkageBinder binder = LinkageItemRegister.getInstance().getLinkageBinder(holder.getItemViewType());
        if (isConditionGroup(groupPosition)) {
            LinkageCondition condition = groups.get(groupPosition).getConditions().get(childPosition);
            binder.bindConditionViewHolder(mContext, holder, condition, childCommonClickListener);
        } else {
            LinkageResult result = groups.get(groupPosition).getResults().get(childPosition);
            binder.bindResultViewHolder(mContext, holder, result, childCommonClickListener);
        }

        // 点击和删除时按当前位置重新取组和项，行被移动或删除后仍对得上
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not at bind time. For example, after child 0
                // is deleted, the row that was child 1 resolves to child 0.
                int group = getGroupPositionForPosition(holder.getAdapterPosition());
                int child = getChildPositionForPosition(group, holder.getAdapterPosition());
                // A negative group or child means the row no longer maps to an item, and the tap
                // is dropped.
                if (childCommonClickListener == null || group < 0 || child < 0) {
                    return;
                }
                onChildClick(group, child);
            }
        });
        // A row whose layout has no iv_del gets no delete handler.
        View ivDel = holder.get(R.id.iv_del);
        if (ivDel != null) {
            ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int group = getGroupPositionForPosition(holder.getAdapterPosition());
                    int child = getChildPositionForPosition(group, holder.getAdapterPosition());
                    if (childCommonClickListener == null || group < 0 || child < 0) {
                        return;
                    }
                    // The listener receives the group's own condition or result list, so removing
                    // from it changes the data this adapter reads.
                    childCommonClickListener.onDelClick(childList(group), group, child);
                }
            });
        }
    }

    /**
     * 门锁条件点一下在“开门”和“离家”间切换，其余条件和结果打开对应的编辑界面
     */
    private void onChildClick(int group, int child) {
        if (isConditionGroup(group)) {
            LinkageCondition condition = groups.get(group).getConditions().get(child);
            Device device = condition.getDevice();
            // A Door Lock condition toggles only when it already has a device status. With a null
            // status it opens the editor like any other condition.
            if (device != null && "Door Lock".equals(device.getProductType()) && condition.getDeviceStatus() != null) {
                childCommonClickListener.onDoorCondition(condition, condition.getDeviceStatus());
                return;
            }
            childCommonClickListener.onConditionItemClick(condition, group, child);
        } else {
            LinkageResult result = groups.get(group).getResults().get(child);
            childCommonClickListener.onResultItemClick(result, group, child);
        }
    }

    /**
     * 组内一项已从列表中移除后调用
     */
    public void notifyChildRemoved(int groupPosition, int childPosition) {
        // The removed child sat right after the group header, at header + 1 + childPosition.
        int headerPosition = getPositionForGroupHeader(groupPosition);
        if (headerPosition < 0) {
            // If the group has no header position, the whole list is redrawn.
            notifyDataChanged();
            return;
        }
        int position = headerPosition + 1 + childPosition;
        notifyItemRemoved(position);
        // Rows from the removed position to the end are rebound so their positions line up again.
        // For example, with the header at 4, removing child 1 gives position 6; with 9 items left,
        // rows 6 to 8 are refreshed.
        notifyItemRangeChanged(position, getItemCount() - position);
    }

    /**
     * 组头上的添加按钮
     */
    public interface GroupHeadChildClickListener {
        void onAddConditionClick();

        void onAddResultClick();
    }

    /**
     * 条件和结果各项上的点击
     */
    public interface ChildCommonClickListener {
        /**
         * 删除 list 中 childPosition 处的一项（list 为组内的列表）
         */
        void onDelClick(List list, int groupPosition, int childPosition);

        /**
         * 点击数值条件的比较方式
         */
        void onConditionClick(LinkageCondition bean);

        /**
         * Called for a tapped condition that is not a Door Lock with a status, with its current
         * group and child indexes.
         */
        void onConditionItemClick(LinkageCondition bean, int groupPosition, int childPosition);

        void onResultItemClick(LinkageResult bean, int groupPosition, int childPosition);

        /**
         * 门锁条件：开门/离家切换
         */
        void onDoorCondition(LinkageCondition bean, JsonObject deviceStatus);

        /**
         * 开关量条件：触发状态切换
         */
        void onConditionSwitch(LinkageCondition bean, JsonObject deviceStatus);

        /**
         * 开关类结果：开/关
         */
        void onResultSwitch(LinkageResult bean, boolean isChecked, JsonObject deviceStatus);
    }
}

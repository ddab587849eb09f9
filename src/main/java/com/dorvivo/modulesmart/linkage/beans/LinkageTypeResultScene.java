/*
 * Binds a scene result row. The scene name is shown in black, or a red "scene deleted" message is
 * shown when the name is null. Only the name view is written, and condition binding does nothing.
 */
package com.dorvivo.modulesmart.linkage.beans;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.dorvivo.modulesmart.R;
import com.dorvivo.modulesmart.linkage.adpter.LinkageConditionResultListAdapter;

public class LinkageTypeResultScene extends LinkageBinder {

    public LinkageTypeResultScene(int viewType, int layoutId) {
        super(viewType, layoutId);
    }

    @Override
    public void bindResultViewHolder(Context context, BaseViewHolder holder,
                                     LinkageResult linkageResult,
                                     LinkageConditionResultListAdapter.ChildCommonClickListener listener) {

        TextView tv_device_name = (TextView) holder.get(R.id.tv_device_name);
        String strName = linkageResult.getSceneName();
        // Only null counts as deleted. An empty name is shown as an empty black line.
        if (strName == null) {
            setTextValue(tv_device_name, "场景已被删除", 0xffff0000);
        } else {
            setTextValue(tv_device_name, strName, Color.BLACK);
        }
    }

    @Override
    public void bindConditionViewHolder(Context context, BaseViewHolder holder, LinkageCondition linkageCondition, LinkageConditionResultListAdapter.ChildCommonClickListener listener) {
    }

}

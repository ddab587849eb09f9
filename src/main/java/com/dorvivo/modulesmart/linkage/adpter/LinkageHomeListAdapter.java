/*
 * Binds each Linkage to a home-list row showing its name, a summary of how many conditions and
 * results it has, and an enable switch that is shown selected while the linkage is enabled.
 */
package com.dorvivo.modulesmart.linkage.adpter;

import android.content.Context;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.dorvivo.modulesmart.R;

import java.util.List;

/**
 * 首页联动列表：名称、条件数和结果数、启用开关（选中为启用）
 */
public class LinkageHomeListAdapter extends BaseQuickAdapter<Linkage, BaseViewHolder> {

    public LinkageHomeListAdapter(Context context, int layoutId, List<Linkage> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, Linkage linkage, int position) {
        holder.setText(R.id.tv_linkage_name, linkage.getLinkageName());
        // 列表不带详情时只显示名称
        String info = "";
        // Both lists must be non-null, or the summary stays blank. For example, 2 conditions and 1
        // result give "2" + condition label + two spaces + "1" + result label.
        if (linkage.getConditions() != null && linkage.getResults() != null) {
            info = linkage.getConditions().size() + mContext.getString(R.string.linkage_condition)
                    + "  " + linkage.getResults().size() + mContext.getString(R.string.linkage_result);
        }
        holder.setText(R.id.tv_linkage_info, info);
        // Set on every bind so that a reused row never keeps the switch state of another linkage.
        holder.getView(R.id.iv_linkage_switch).setSelected(linkage.isEnable());
    }
}

/*
 * Fills each list row from one Linkage: its name, how many conditions it has and how many results
 * it has. Each count is followed by a localized label. One shared flag shows or hides the delete
 * icon on every row. The base adapter calls refreshUi once per row with that row's holder, item
 * and position.
 */
package com.dorvivo.modulesmart.linkage.adpter;

import android.content.Context;
import android.view.View;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.dorvivo.modulesmart.R;

import java.util.List;

/**
 * 智能联动管理页面列表 控制器页面
 */
public class LinkageManageListAdapter extends BaseQuickAdapter<Linkage, BaseViewHolder> {
    private boolean showDelIcon = false;

    public LinkageManageListAdapter(Context context, int layoutId, List<Linkage> data) {
        super(context, layoutId, data);
    }

    /**
     * Returns this so calls can chain. Rows that are already bound keep their old icon visibility
     * until they are bound again.
     */
    public LinkageManageListAdapter setShowDelIcon(boolean showDelIcon) {
        this.showDelIcon = showDelIcon;
        return this;
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, Linkage linkage, int position) {
        holder.getView(R.id.iv_del).setVisibility(showDelIcon ? View.VISIBLE : View.GONE);

        String linkageName = linkage.getLinkageName();//联动名称
        holder.setText(R.id.tv_linkage_name, linkageName);

        // The count comes first and the label string is appended, so 2 conditions gives "2"
        // followed by linkage_condition. The result line below is built the same way.
        String condition = linkage.getConditions().size() + mContext.getString(R.string.linkage_condition);
        holder.setText(R.id.tv_linkage_condition, condition);

        String result = linkage.getResults().size() + mContext.getString(R.string.linkage_result);
        holder.setText(R.id.tv_linkage_result, result);
    }

}

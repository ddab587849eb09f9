/*
 * Adapter that binds each suggested name string to the tag text view of its row; the position
 * argument is not used.
 */
package com.dorvivo.modulesmart.common.adapter;

import android.content.Context;

import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.dorvivo.modulesmart.R;

import java.util.List;

/**
 * 推荐名称标签
 */
public class TagListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public TagListAdapter(Context context, int layoutId, List<String> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, String name, int position) {
        // The string is shown as is; it is not trimmed or null-handled here.
        holder.setText(R.id.tv_tag, name);
    }
}

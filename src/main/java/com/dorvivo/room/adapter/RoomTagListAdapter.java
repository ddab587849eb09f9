/*
 * Shows each suggested room name as a tag; the caller's layout must contain tv_tag.
 */
package com.dorvivo.room.adapter;

import android.content.Context;

import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.dorvivo.R;

import java.util.List;

/**
 * 房间名称的推荐标签
 */
public class RoomTagListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public RoomTagListAdapter(Context context, int layoutId, List<String> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, String name, int position) {
        holder.setText(R.id.tv_tag, name);
    }
}

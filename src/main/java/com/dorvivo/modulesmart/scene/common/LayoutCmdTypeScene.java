/*
 * Renders a scene command row that shows only a name. A null name is treated as a deleted scene
 * and produces a red notice instead of the name.
 */
package com.dorvivo.modulesmart.scene.common;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonObject;
import com.dorvivo.modulesmart.R;

public class LayoutCmdTypeScene extends LayoutBinder {

    public LayoutCmdTypeScene(int viewType, int layoutId) {
        super(viewType, layoutId);
    }

    /**
     * Red versus black is the only cue in this row that separates a missing scene from a live one.
     */
    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, String name, JsonObject status, final ISmartListClickListener clickListener) {
        TextView tvName = holder.getView(R.id.tv_device_name);
        if (name == null) {
            setTextValue(tvName, "场景已被删除", Color.RED);
        } else {
            setTextValue(tvName, name, Color.BLACK);
        }
    }
}

/*
 * Renders a security-zone command row that shows only a name. A null name means the zone does not
 * exist, and the row shows a red notice instead.
 */
package com.dorvivo.modulesmart.scene.common;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonObject;
import com.dorvivo.modulesmart.R;

public class LayoutCmdTypeZone extends LayoutBinder {

    public LayoutCmdTypeZone(int viewType, int layoutId) {
        super(viewType, layoutId);
    }

    /**
     * Red versus black is the only cue in this row that separates a missing zone from an existing
     * one.
     */
    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, String name, JsonObject status, final ISmartListClickListener clickListener) {
        TextView tvName = holder.getView(R.id.tv_device_name);
        if (name == null) {
            setTextValue(tvName, "防区不存在", Color.RED);
        } else {
            setTextValue(tvName, name, Color.BLACK);
        }
    }
}

/*
 * Base for per-row binders of a smart command list. Each instance pairs a view type with a layout
 * resource, and subclasses fill a BaseViewHolder from a display name and a JSON status object.
 * Shared helpers set colored text, and show the red no_setting string when a row has no value.
 * They also read string or int members from the status with a fallback.
 */
package com.dorvivo.modulesmart.scene.common;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorvivo.modulesmart.R;

public abstract class LayoutBinder {

    private int viewType;
    private int layoutId;

    public LayoutBinder(int viewType, int layoutId) {
        this.viewType = viewType;
        this.layoutId = layoutId;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * 绑定ViewHolder，这里只处理差异
     * @param context
     * @param holder
     * @param name
     * @param status
     * @param clickListener
     */
    public abstract void bindViewHolder(Context context, BaseViewHolder holder, String name, JsonObject status, final ISmartListClickListener clickListener);

    /**
     * 设置名字和对应的值
     * @param tv
     * @param value
     */
    void setTextValue(TextView tv, String value) {
        // Defaults to the app theme color, read from the application resources rather than from a
        // passed Context.
        setTextValue(tv, value, CommonUtils.getApplication().getResources().getColor(R.color.app_themeColor));
    }

    void setTextValue(TextView tv, String value, int color) {
        tv.setTextColor(color);
        tv.setText(value);
    }

    void setTextNoValue(TextView tv) {
        tv.setTextColor(Color.RED);
        tv.setText(CommonUtils.getApplication().getText(R.string.no_setting));
    }

    /**
     * Returns defaultValue only when status is null or has no such key; a member that is present
     * goes straight to getAsString with no fallback.
     */
    protected String getJsonMemberStr(JsonObject status, String name, String defaultValue) {
        String result = defaultValue;
        if (status != null) {
            JsonElement member = status.get(name);
            if (member == null) {
                return result;
            }
            result = member.getAsString();
        }
        return result;
    }
    /**
     * Same lookup as getJsonMemberStr but through getAsInt, so a member "12" stored as a string
     * yields 12, while a non-numeric string makes Gson throw NumberFormatException.
     */
    protected int getJsonMemberInt(JsonObject status, String name, int defaultValue) {
        int result = defaultValue;
        if (status != null) {
            JsonElement member = status.get(name);
            if (member == null) {
                return result;
            }
            result = member.getAsInt();
        }
        return result;
    }
}

/*
 * Base class for binders that fill the condition rows or the result rows of a grouped list. Each
 * binder carries a view type and a layout id, and implements two binding methods, one for a
 * condition and one for a result. The shared helpers show a value in a given colour (the app theme
 * colour by default), or show a red "not set" label when there is no value. Two more helpers read
 * JSON members and fall back to a default when the object or member is absent.
 */
package com.dorvivo.modulesmart.linkage.beans;

import android.content.Context;
import android.widget.TextView;

import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.fentezo.baselib.utils.CommonUtils;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorvivo.modulesmart.R;
import com.dorvivo.modulesmart.linkage.adpter.LinkageConditionResultListAdapter;

/**
 * 联动条件或结果列表项的视图绑定基类
 */
public abstract class LinkageBinder {
    /**
     * viewType and layoutId are stored and exposed for callers. No method in this class reads
     * them.
     */
    private int viewType;
    private int layoutId;

    public LinkageBinder(int viewType, int layoutId) {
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

    abstract public void bindConditionViewHolder(Context context, BaseViewHolder holder,
                                                 LinkageCondition linkageCondition,
                                                 final LinkageConditionResultListAdapter.ChildCommonClickListener commonClickListener);

    abstract public void bindResultViewHolder(Context context, BaseViewHolder holder,
                                              LinkageResult linkageResult,
                                              final LinkageConditionResultListAdapter.ChildCommonClickListener listener);

    /**
     * Reads the colour from the application resources through CommonUtils, so no Context argument
     * is needed.
     */
    void setTextValue(TextView textView, String value) {
        setTextValue(textView, value,
                CommonUtils.getApplication().getResources().getColor(R.color.app_themeColor));
    }

    void setTextValue(TextView textView, String value, int color) {
        textView.setTextColor(color);
        textView.setText(value);
    }

    /**
     * Opaque red (ARGB 0xffff0000) marks a missing value. The text comes from the application's
     * no_setting string.
     */
    void setTextNoValue(TextView textView) {
        textView.setTextColor(0xffff0000);
        textView.setText(CommonUtils.getApplication().getText(R.string.no_setting));
    }

    /**
     * A null object or an absent member returns defaultValue. A member that is present but holds a
     * JSON null or an object makes getAsString throw instead of returning the default.
     */
    protected String getJsonMemberStr(JsonObject jsonObject, String memberName, String defaultValue) {
        if (jsonObject == null) return defaultValue;
        JsonElement element = jsonObject.get(memberName);
        if (element == null) return defaultValue;
        return element.getAsString();
    }

    /**
     * Same fallback rules as the string reader. A present member that cannot be read as an int
     * throws, for example a non-numeric string.
     */
    protected int getJsonMemberInt(JsonObject jsonObject, String memberName, int defaultValue) {
        if (jsonObject == null) return defaultValue;
        JsonElement element = jsonObject.get(memberName);
        if (element == null) return defaultValue;
        return element.getAsInt();
    }

}

/*
 * Wraps a row view and caches child lookups by id so repeated binds skip findViewById; the setText
 * helpers return the holder for chaining.
 */
package com.fentezo.uilibs.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表通用ViewHolder，按id缓存子控件
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 布局里没有该id时返回null
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // Only found views are cached, so a missing id is searched again on every call.
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return (T) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    /**
     * An int argument picks this overload, so a number meant as text must be converted to a String
     * first.
     */
    public BaseViewHolder setText(int viewId, int resId) {
        return setText(viewId, itemView.getContext().getString(resId));
    }
}

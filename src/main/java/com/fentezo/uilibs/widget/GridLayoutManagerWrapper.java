/*
 * A GridLayoutManager whose layout pass catches IndexOutOfBoundsException from the superclass and
 * logs its message with this class name. An adapter whose data changed before it was notified then
 * does not crash the app.
 */
package com.fentezo.uilibs.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.LogHelper;

/**
 * 数据在刷新前被改动时，RecyclerView布局会抛出 Inconsistency detected 的越界异常，这里拦下以免崩溃
 */
public class GridLayoutManagerWrapper extends GridLayoutManager {

    public GridLayoutManagerWrapper(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught here, and any other exception still reaches
        // RecyclerView.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogHelper.e("GridLayoutManagerWrapper: " + e.getMessage());
        }
    }
}

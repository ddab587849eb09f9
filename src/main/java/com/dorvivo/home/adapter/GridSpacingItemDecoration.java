/*
 * Computes per-item offsets so grid cells get equal gaps. Column, row and span size come from the
 * GridLayoutManager's span lookup when that manager is used; otherwise every item is treated as
 * one column wide. Items spanning the whole row skip the column split and get only edge and row
 * spacing.
 */
package com.dorvivo.home.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格列表的等间距：列与列、行与行之间都是 spacing；includeEdge 为 true 时四周也留 spacing。
 * 占满一行的项（如“更多”）只留上下间距。
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int spanSize = 1;
        // Fallback when the manager is not a GridLayoutManager: with spanCount 3, position 7 gives
        // column 1 and row 2.
        int column = position % spanCount;
        int row = position / spanCount;
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) layoutManager).getSpanSizeLookup();
            spanSize = lookup.getSpanSize(position);
            column = lookup.getSpanIndex(position, spanCount);
            row = lookup.getSpanGroupIndex(position, spanCount);
        }
        // A full-width item gets no column split: with includeEdge it has spacing on left, right
        // and bottom, and on top only in the first row; without includeEdge it only gets a top gap
        // from the second row on.
        if (spanSize >= spanCount) {
            outRect.set(includeEdge ? spacing : 0, (includeEdge ? row == 0 : row > 0) ? spacing : 0,
                    includeEdge ? spacing : 0, includeEdge ? spacing : 0);
            return;
        }
        if (includeEdge) {
            // Each column gives up a share of spacing so touching sides add up to spacing: with
            // spacing 12 and spanCount 3, column 0 gets left 12 and right 4, column 1 gets left 8
            // and right 8, and 4 plus 8 is 12.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (row == 0) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Without edges the outer sides get nothing: with spacing 12 and spanCount 3, column 0
            // gets left 0 and right 8, column 1 left 4 and right 4, column 2 left 8 and right 0,
            // so each gap between columns is 12.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (row > 0) {
                outRect.top = spacing;
            }
        }
    }
}

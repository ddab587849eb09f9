/*
 * Gives every item a fixed pixel inset on the left, top and right, and none at the bottom.
 */
package com.fentezo.uilibs.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 给每一项四周留出固定间距（像素）
 */
public class SpaceDecoration extends RecyclerView.ItemDecoration {
    private final int left;
    private final int top;
    private final int right;

    public SpaceDecoration(int left, int top, int right) {
        this.left = left;
        this.top = top;
        this.right = right;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With new SpaceDecoration(16, 8, 16) each item gets 16px at both sides and 8px above, so
        // two stacked rows are 8px apart.
        outRect.set(left, top, right, 0);
    }
}

/*
 * Lays RecyclerView items out left to right, wraps to a new line when the next item does not fit,
 * and scrolls vertically. onLayoutChildren measures every item once, storing each item's rectangle
 * in itemFrames and the total in contentHeight. fill then attaches only the items that intersect
 * the viewport shifted by verticalOffset. scrollVerticallyBy keeps the offset between 0 and
 * getMaxOffset and refills, and the three compute methods feed the scrollbar from the same fields.
 */
package com.fentezo.uilibs.widget;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 流式布局：子项从左到右依次排列，一行放不下时换行，内容超出高度时可竖向滚动
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {
    /**
     * 每一项（含外边距）在内容中的位置，未计入滚动
     */
    private final SparseArray<Rect> itemFrames = new SparseArray<>();
    /**
     * 内容总高度（含上下内边距）
     */
    private int contentHeight;
    /**
     * 已竖向滚动的距离
     */
    private int verticalOffset;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Items keep their own size by default.
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Lets RecyclerView measure itself from the laid-out children, which wrap_content sizes
        // need.
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, all views are dropped and the state is reset, so a later scroll does not
        // use stale frames.
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            itemFrames.clear();
            contentHeight = 0;
            verticalOffset = 0;
            return;
        }
        // Pre-layout is skipped, and the previous frames stay as they are.
        if (state.isPreLayout()) {
            return;
        }
        detachAndScrapAttachedViews(recycler);
        itemFrames.clear();

        // Example: width 300 with padding 10 on each side gives a line from 10 to 290.
        int lineStart = getPaddingLeft();
        int lineEnd = getWidth() - getPaddingRight();
        int left = lineStart;
        int top = getPaddingTop();
        int lineHeight = 0;
        // 逐项测量，算出每项位置
        for (int i = 0; i < getItemCount(); i++) {
            // Every item is bound and measured here, even ones far off screen, to learn its size.
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Sizes include margins, so frames hold the outer box.
            int width = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // 放不下就换行，行首的项即使超宽也留在该行
            if (left + width > lineEnd && left > lineStart) {
                // Continuing the example, items of width 120, 120 and 100 are placed at 10 and
                // 130. The third wraps because 250 + 100 > 290: it goes to left 10, with top
                // raised by the tallest item of the line.
                left = lineStart;
                top += lineHeight;
                lineHeight = 0;
            }
            // Frames are in content coordinates; fill subtracts verticalOffset.
            itemFrames.put(i, new Rect(left, top, left + width, top + height));
            left += width;
            lineHeight = Math.max(lineHeight, height);
        }
        // The last line's height plus the bottom padding closes the total.
        contentHeight = top + lineHeight + getPaddingBottom();
        // The measuring pass leaves views attached; scrapping them lets fill reuse them.
        detachAndScrapAttachedViews(recycler);

        // Clamps an old offset to the new content: offset 400 becomes 200 when the content shrinks
        // to a maximum of 200.
        verticalOffset = Math.max(0, Math.min(verticalOffset, getMaxOffset()));
        fill(recycler);
    }

    /**
     * 只摆放可见区域内的项，其余回收
     */
    private void fill(RecyclerView.Recycler recycler) {
        // Starts from an empty layout each time; views not needed stay in scrap and are recycled
        // below.
        detachAndScrapAttachedViews(recycler);
        // 高度不受限（如放在滚动容器中）时全部摆放
        boolean unlimited = getHeightMode() == View.MeasureSpec.UNSPECIFIED;
        // The visible band in content coordinates: offset 100 and height 300 cover 100 to 400.
        int visibleBottom = verticalOffset + getHeight();
        for (int i = 0; i < getItemCount(); i++) {
            Rect frame = itemFrames.get(i);
            if (frame == null) {
                continue;
            }
            // Skips items entirely above or below the band; an item that only touches an edge
            // counts as outside.
            if (!unlimited && (frame.bottom <= verticalOffset || frame.top >= visibleBottom)) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            // Shifts each item up by the scroll offset to get its on-screen position.
            layoutDecoratedWithMargins(child, frame.left, frame.top - verticalOffset,
                    frame.right, frame.bottom - verticalOffset);
        }
        List<RecyclerView.ViewHolder> scrapList = recycler.getScrapList();
        // Runs backwards because removing a view takes it out of the scrap list.
        for (int i = scrapList.size() - 1; i >= 0; i--) {
            removeAndRecycleView(scrapList.get(i).itemView, recycler);
        }
    }

    private int getMaxOffset() {
        // Content 500 and height 300 allow 200 px of scroll; content shorter than the view gives
        // 0.
        return Math.max(0, contentHeight - getHeight());
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With nothing laid out there is nothing to scroll.
        if (dy == 0 || getChildCount() == 0) {
            return 0;
        }
        int travel = dy;
        // Clamps to the ends: at offset 50, a dy of -80 moves only -50.
        if (verticalOffset + dy < 0) {
            travel = -verticalOffset;
        } else if (verticalOffset + dy > getMaxOffset()) {
            travel = getMaxOffset() - verticalOffset;
        }
        if (travel == 0) {
            return 0;
        }
        verticalOffset += travel;
        fill(recycler);
        // Returning less than dy tells RecyclerView the rest was not consumed.
        return travel;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return verticalOffset;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        // At least the view height, so the range is never below the extent.
        return Math.max(contentHeight, getHeight());
    }
}

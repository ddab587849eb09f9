// Stand-in for GroupedRecyclerViewAdapter (com.donkingliang.groupedadapter), not on Maven Central: only the members this project calls.
package com.donkingliang.groupedadapter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

/**
 * Frame hosting a RecyclerView with a GroupedRecyclerViewAdapter. While the list scrolls, the
 * header of the group at the top is pinned over the list, and is pushed up by the next header.
 */
public class StickyHeaderLayout extends FrameLayout {

    private RecyclerView mRecyclerView;
    private FrameLayout mStickyContainer;
    private BaseViewHolder mStickyHolder;
    private int mStickyViewType = Integer.MIN_VALUE;
    private int mStickyPosition = RecyclerView.NO_POSITION;
    private RecyclerView.Adapter<?> mObservedAdapter;
    private boolean mDirty = true;

    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            mDirty = true;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mDirty = true;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mDirty = true;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mDirty = true;
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mDirty = true;
        }
    };

    public StickyHeaderLayout(Context context) {
        super(context);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Here a child that is not a RecyclerView, or any RecyclerView after the first, is simply
        // kept as an ordinary child and ignored. The library's StickyHeaderLayout instead throws
        // IllegalArgumentException unless its one and only child is a RecyclerView.
        if (child instanceof RecyclerView && mRecyclerView == null) {
            mRecyclerView = (RecyclerView) child;
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    updateStickyHeader();
                }
            });
        }
    }

    private FrameLayout getStickyContainer() {
        if (mStickyContainer == null) {
            mStickyContainer = new FrameLayout(getContext());
            addView(mStickyContainer, new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return mStickyContainer;
    }

    private void hideSticky() {
        if (mStickyContainer != null) {
            mStickyContainer.setVisibility(GONE);
        }
    }

    private void updateStickyHeader() {
        RecyclerView.Adapter<?> rawAdapter = mRecyclerView != null ? mRecyclerView.getAdapter() : null;
        if (rawAdapter != mObservedAdapter) {
            if (mObservedAdapter != null) {
                mObservedAdapter.unregisterAdapterDataObserver(mObserver);
            }
            mObservedAdapter = rawAdapter;
            if (rawAdapter != null) {
                rawAdapter.registerAdapterDataObserver(mObserver);
            }
            mDirty = true;
        }
        if (!(rawAdapter instanceof GroupedRecyclerViewAdapter) || mRecyclerView.getChildCount() == 0) {
            hideSticky();
            return;
        }
        GroupedRecyclerViewAdapter adapter = (GroupedRecyclerViewAdapter) rawAdapter;

        // Topmost list item still visible.
        View first = null;
        int firstPos = RecyclerView.NO_POSITION;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View c = mRecyclerView.getChildAt(i);
            int p = mRecyclerView.getChildAdapterPosition(c);
            if (p != RecyclerView.NO_POSITION && c.getBottom() > 0
                    && (firstPos == RecyclerView.NO_POSITION || p < firstPos)) {
                first = c;
                firstPos = p;
            }
        }
        int group = adapter.getGroupPositionForPosition(firstPos);
        int headerPos = adapter.getPositionForGroupHeader(group);
        if (first == null || headerPos < 0 || (firstPos == headerPos && first.getTop() >= 0)) {
            hideSticky();
            return;
        }

        FrameLayout container = getStickyContainer();
        int viewType = adapter.getItemViewType(headerPos);
        if (mStickyHolder == null || viewType != mStickyViewType) {
            container.removeAllViews();
            mStickyHolder = adapter.onCreateViewHolder(container, viewType);
            mStickyViewType = viewType;
            container.addView(mStickyHolder.itemView);
            mDirty = true;
        }
        if (mDirty || headerPos != mStickyPosition) {
            adapter.onBindViewHolder(mStickyHolder, headerPos);
            mStickyPosition = headerPos;
            mDirty = false;
        }
        container.setVisibility(VISIBLE);

        // The next group's header pushes the pinned one up as it reaches it.
        float translation = 0;
        int stickyHeight = container.getHeight();
        int groupCount = adapter.getGroupCount();
        for (int g = group + 1; g < groupCount; g++) {
            int nextHeader = adapter.getPositionForGroupHeader(g);
            if (nextHeader < 0) {
                continue;
            }
            RecyclerView.ViewHolder next = mRecyclerView.findViewHolderForAdapterPosition(nextHeader);
            if (next != null && stickyHeight > 0 && next.itemView.getTop() < stickyHeight) {
                translation = next.itemView.getTop() - stickyHeight;
            }
            break;
        }
        container.setTranslationY(translation);
    }
}

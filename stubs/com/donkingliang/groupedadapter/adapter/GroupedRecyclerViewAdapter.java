// Stand-in for GroupedRecyclerViewAdapter (com.donkingliang.groupedadapter), not on Maven Central: only the members this project calls.
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

/**
 * RecyclerView adapter over groups. Each group is laid out as an optional header, its children and
 * an optional footer, in group order. Subclasses describe the groups; this class maps flat
 * adapter positions to (group, child) and dispatches creation, binding and clicks.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /** Item kinds, also the default view types. */
    public static final int TYPE_HEADER = 0x7f7f0001;
    public static final int TYPE_FOOTER = 0x7f7f0002;
    public static final int TYPE_CHILD = 0x7f7f0003;

    protected Context mContext;

    private OnHeaderClickListener mOnHeaderClickListener;
    private OnChildClickListener mOnChildClickListener;

    /** View type -> item kind, filled by getItemViewType. */
    private final SparseIntArray mTypeKinds = new SparseIntArray();
    private int mLastViewType = -1;
    private int mLastKind = -1;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    // ---- described by subclasses ----

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public int getHeaderViewType(int groupPosition) {
        return TYPE_HEADER;
    }

    public int getFooterViewType(int groupPosition) {
        return TYPE_FOOTER;
    }

    public int getChildViewType(int groupPosition, int childPosition) {
        return TYPE_CHILD;
    }

    // ---- position mapping ----

    /** Number of flat items of one group: header + children + footer. */
    public int countGroupItem(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            return 0;
        }
        int count = Math.max(0, getChildrenCount(groupPosition));
        if (hasHeader(groupPosition)) {
            count++;
        }
        if (hasFooter(groupPosition)) {
            count++;
        }
        return count;
    }

    /** Flat position of the first item of a group. */
    private int groupStart(int groupPosition) {
        int start = 0;
        for (int i = 0; i < groupPosition; i++) {
            start += countGroupItem(i);
        }
        return start;
    }

    /** Group holding a flat position, or -1. */
    public int getGroupPositionForPosition(int position) {
        if (position < 0) {
            return -1;
        }
        int groupCount = getGroupCount();
        int end = 0;
        for (int i = 0; i < groupCount; i++) {
            end += countGroupItem(i);
            if (position < end) {
                return i;
            }
        }
        return -1;
    }

    /** Child index within the group for a flat position, or -1 when it is a header or footer. */
    public int getChildPositionForPosition(int groupPosition, int position) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            return -1;
        }
        int child = position - groupStart(groupPosition) - (hasHeader(groupPosition) ? 1 : 0);
        if (child >= 0 && child < getChildrenCount(groupPosition)) {
            return child;
        }
        return -1;
    }

    /** Flat position of a group's header, or -1 when it has none. */
    public int getPositionForGroupHeader(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= getGroupCount() || !hasHeader(groupPosition)) {
            return -1;
        }
        return groupStart(groupPosition);
    }

    /** Kind (TYPE_HEADER, TYPE_FOOTER or TYPE_CHILD) of a flat position, or -1. */
    public int judgeType(int position) {
        int group = getGroupPositionForPosition(position);
        if (group < 0) {
            return -1;
        }
        int offset = position - groupStart(group);
        if (hasHeader(group)) {
            if (offset == 0) {
                return TYPE_HEADER;
            }
            offset--;
        }
        if (offset < getChildrenCount(group)) {
            return TYPE_CHILD;
        }
        return TYPE_FOOTER;
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        int count = 0;
        int groupCount = getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            count += countGroupItem(i);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int kind = judgeType(position);
        int group = getGroupPositionForPosition(position);
        int viewType;
        if (kind == TYPE_HEADER) {
            viewType = getHeaderViewType(group);
        } else if (kind == TYPE_FOOTER) {
            viewType = getFooterViewType(group);
        } else if (kind == TYPE_CHILD) {
            viewType = getChildViewType(group, getChildPositionForPosition(group, position));
        } else {
            return super.getItemViewType(position);
        }
        mTypeKinds.put(viewType, kind);
        mLastViewType = viewType;
        mLastKind = kind;
        return viewType;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView creates a holder right after asking the type of the position it fills, so
        // the last answered kind decides when several kinds share one view type.
        int kind = viewType == mLastViewType ? mLastKind : mTypeKinds.get(viewType, TYPE_CHILD);
        int layoutId;
        if (kind == TYPE_HEADER) {
            layoutId = getHeaderLayout(viewType);
        } else if (kind == TYPE_FOOTER) {
            layoutId = getFooterLayout(viewType);
        } else {
            layoutId = getChildLayout(viewType);
        }
        View view;
        if (layoutId != 0) {
            view = LayoutInflater.from(mContext != null ? mContext : parent.getContext())
                    .inflate(layoutId, parent, false);
        } else {
            view = new View(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        final int kind = judgeType(position);
        int group = getGroupPositionForPosition(position);
        if (kind == TYPE_HEADER) {
            if (mOnHeaderClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = currentPosition(holder, position);
                        int g = getGroupPositionForPosition(pos);
                        if (mOnHeaderClickListener != null && g >= 0) {
                            mOnHeaderClickListener.onHeaderClick(GroupedRecyclerViewAdapter.this, holder, g);
                        }
                    }
                });
            }
            onBindHeaderViewHolder(holder, group);
        } else if (kind == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, group);
        } else if (kind == TYPE_CHILD) {
            if (mOnChildClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = currentPosition(holder, position);
                        int g = getGroupPositionForPosition(pos);
                        int c = getChildPositionForPosition(g, pos);
                        if (mOnChildClickListener != null && g >= 0 && c >= 0) {
                            mOnChildClickListener.onChildClick(GroupedRecyclerViewAdapter.this, holder, g, c);
                        }
                    }
                });
            }
            onBindChildViewHolder(holder, group, getChildPositionForPosition(group, position));
        }
    }

    /** Current adapter position of a holder, or its bound position when it is not in a list. */
    private static int currentPosition(BaseViewHolder holder, int boundPosition) {
        int pos = holder.getAdapterPosition();
        return pos == RecyclerView.NO_POSITION ? boundPosition : pos;
    }

    // ---- notifications and listeners ----

    /** Redraws the whole list after the groups changed. */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
        notifyDataSetChanged();
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        mOnChildClickListener = listener;
        notifyDataSetChanged();
    }

    public interface OnHeaderClickListener {
        void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }
}

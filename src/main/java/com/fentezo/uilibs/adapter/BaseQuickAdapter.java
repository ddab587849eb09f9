/*
 * Binds a list to RecyclerView rows inflated from one layout: onCreateViewHolder inflates and
 * wraps each row, and onBindViewHolder attaches the registered click and touch listeners and then
 * lets the subclass fill the row from mData. The item listener and the child click and touch
 * listeners, keyed by view id, are kept per adapter and rebound on every bind. The data list is
 * held by reference, so changes made through getData need the usual notify calls to reach the
 * screen.
 */
package com.fentezo.uilibs.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 单一布局的列表适配器，子类只需在refreshUi中填充每一项
 * 点击回调的位置在点击时读取，所以行移动或删除后仍然准确
 */
public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mData;

    private OnItemClickListener itemClickListener;
    private final SparseArray<OnItemClickListener> childClickListeners = new SparseArray<>();
    private final SparseArray<OnItemTouchListener> childTouchListeners = new SparseArray<>();

    public BaseQuickAdapter(Context context, int layoutId, List<T> data) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mData = data;
    }

    /**
     * 填充一项的内容
     */
    protected abstract void refreshUi(VH holder, T item, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return createViewHolder(itemView);
    }

    /**
     * 使用自定义ViewHolder的子类需重写
     */
    @SuppressWarnings("unchecked")
    protected VH createViewHolder(View itemView) {
        // The cast is unchecked: with a VH subclass and no override, the error shows up as
        // ClassCastException where the holder is used.
        return (VH) new BaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // 先挂监听，子类在refreshUi中设置的监听可覆盖
        bindListeners(holder);
        refreshUi(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * 整项点击
     */
    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 子控件点击，同一id后设置的覆盖先设置的
     */
    public void addChildClickListener(int viewId, OnItemClickListener listener) {
        childClickListeners.put(viewId, listener);
    }

    /**
     * 子控件触摸（如拖动手柄）
     */
    public void addChildTouchListener(int viewId, OnItemTouchListener listener) {
        childTouchListeners.put(viewId, listener);
    }

    private void bindListeners(final VH holder) {
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                // The field is read again at click time, so setItemClickListener(null) stops
                // clicks at once; NO_POSITION, returned for a removed row or after
                // notifyDataSetChanged until the next layout, skips the callback.
                if (position != RecyclerView.NO_POSITION && itemClickListener != null) {
                    itemClickListener.onItemClick(this, holder, v, position);
                }
            });
        }
        for (int i = 0; i < childClickListeners.size(); i++) {
            // Child listeners are captured here at bind time, unlike the item listener, so one
            // added later reaches rows already on screen only after they are bound again.
            final OnItemClickListener listener = childClickListeners.valueAt(i);
            View child = holder.getView(childClickListeners.keyAt(i));
            // Ids missing from this row's layout are skipped, so one registration can name views
            // that the layout lacks.
            if (child == null) {
                continue;
            }
            child.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(this, holder, v, position);
                }
            });
        }
        for (int i = 0; i < childTouchListeners.size(); i++) {
            final OnItemTouchListener listener = childTouchListeners.valueAt(i);
            View child = holder.getView(childTouchListeners.keyAt(i));
            if (child == null) {
                continue;
            }
            child.setOnTouchListener((v, event) -> {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    // Returning false leaves the touch unconsumed, so the view's normal handling
                    // goes on.
                    return false;
                }
                return listener.onItemTouch(this, holder, v, event, position);
            });
        }
    }

    public interface OnItemClickListener {
        /**
         * @param view 被点击的控件（整项点击时为itemView）
         */
        void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position);
    }

    public interface OnItemTouchListener {
        /**
         * @return true 消费该触摸事件
         */
        boolean onItemTouch(BaseQuickAdapter adapter, BaseViewHolder holder, View view, MotionEvent event, int position);
    }
}

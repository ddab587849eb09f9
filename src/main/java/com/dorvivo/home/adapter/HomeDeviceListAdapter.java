/*
 * Shows the home device grid, where each device's view type, layout and binder come from the
 * HomeDeviceRegister singleton, plus an optional footer placed after the last device. Each footer
 * holder gets its own empty FrameLayout, and the footer view is moved into whichever container is
 * being bound, since a view can have only one parent. When attached to a GridLayoutManager the
 * adapter installs a span lookup that makes the footer fill a whole row. Item clicks and
 * quick-control commands go to the two listeners the caller sets; either may stay null.
 */
package com.dorvivo.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.dorvivo.home.uibinder.HomeDeviceLayoutBinder;
import com.dorvivo.home.uibinder.HomeDeviceRegister;

import java.util.List;

/**
 * 首页设备网格。每个设备按产品类型用 HomeDeviceRegister 中的布局与绑定器显示；
 * 可在末尾加一个占满一行的尾部（“查看更多”）。
 */
public class HomeDeviceListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Negative view type reserved for the footer; HomeDeviceRegister.getDeviceViewType must never
     * return this value, or a device would be bound as the footer.
     */
    private static final int TYPE_FOOT = -100;

    private final Context mContext;
    /**
     * Kept by reference, so edits the caller makes to this list are what the adapter shows once
     * the caller notifies it.
     */
    private final List<Device> mData;
    private View footView;
    private OnItemClickListener onItemClickListener;
    private OnControlCmdListener onControlCmdListener;

    public HomeDeviceListAdapter(Context context, List<Device> data) {
        this.mContext = context;
        this.mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnControlCmdListener(OnControlCmdListener listener) {
        this.onControlCmdListener = listener;
    }

    /**
     * 设置尾部，已有时替换
     */
    public void setFootView(View view) {
        // Neither this nor removeFootView notifies the adapter, although getItemCount changes by
        // one, so the caller has to issue the matching notify call.
        this.footView = view;
    }

    public void removeFootView() {
        this.footView = null;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits only at index mData.size(): with 5 devices and a footer, position 5 is
        // the footer and positions 0 to 4 are devices.
        if (footView != null && position == mData.size()) {
            return TYPE_FOOT;
        }
        // The type returned here is later passed back to getDeviceBinder, in both
        // onCreateViewHolder and onBindViewHolder, to find the layout and binder.
        return HomeDeviceRegister.getInstance().getDeviceViewType(mData.get(position));
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOT) {
            // The holder gets an empty container rather than the footer itself, so a footer
            // replaced through setFootView can still be shown in an already created holder.
            return new BaseViewHolder(createFootContainer());
        }
        HomeDeviceLayoutBinder binder = HomeDeviceRegister.getInstance().getDeviceBinder(viewType);
        // Inflating against parent with attach false gives the item RecyclerView layout params
        // without adding it to the parent.
        View itemView = LayoutInflater.from(mContext).inflate(binder.getLayoutId(), parent, false);
        return new BaseViewHolder(itemView);
    }

    /**
     * 尾部放进一个容器里，绑定时再放入当前的尾部 view（尾部可能被替换）
     */
    private View createFootContainer() {
        FrameLayout container = new FrameLayout(mContext);
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOT) {
            ViewGroup container = (ViewGroup) holder.itemView;
            // Reattachment happens only when the footer is in another container; rebinding the
            // holder that already shows it leaves the view in place.
            if (footView.getParent() != container) {
                // 尾部 view 只能有一个父布局，先从旧的容器中移出
                ViewGroup oldParent = (ViewGroup) footView.getParent();
                if (oldParent != null) {
                    oldParent.removeView(footView);
                }
                // Clears any earlier footer view left in this container before the current one is
                // added.
                container.removeAllViews();
                container.addView(footView);
            }
            return;
        }
        Device device = mData.get(position);
        // Common views are bound before the type-specific ones; the binder receives the control
        // listener, which may be null, and the bound position.
        HomeDeviceLayoutBinder binder = HomeDeviceRegister.getInstance().getDeviceBinder(getItemViewType(position));
        binder.bindCommonView(mContext, holder, device);
        binder.bindViewHolder(mContext, holder, device, onControlCmdListener, position);
        // The click reads the holder's adapter position at click time, so items inserted or
        // removed since binding do not shift the reported position; clicks while the position is
        // NO_POSITION, or with no listener set, are ignored.
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION && onItemClickListener != null) {
                onItemClickListener.onItemClick(holder, adapterPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra slot when a footer is set.
        return mData.size() + (footView == null ? 0 : 1);
    }

    /**
     * 网格中尾部占满一行
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Replaces any span lookup already set on the manager: with span count 4 the footer
            // takes 4 spans and each device takes 1.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_FOOT ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Receives the clicked holder and its adapter position at the moment of the click.
     */
    public interface OnItemClickListener {
        void onItemClick(BaseViewHolder holder, int position);
    }

    /**
     * 格子上的快捷控制
     */
    public interface OnControlCmdListener {
        /**
         * 发送控制命令；不可控制的设备传 null
         */
        void onReadyToSendCmd(DeviceStatusInfo deviceStatusInfo);

        /**
         * 用密码开门
         *
         * @param deviceId 门锁的设备 id
         * @param code     用户输入的门锁密码
         */
        void onDoorReqOpen(int deviceId, String code);

        /**
         * 执行情景开关（场景选择器）绑定的场景
         */
        void onExeSceneSelector(int deviceId);

        /**
         * 空调组（批量控制）的开关
         */
        void controlACExt(DeviceStatusInfo info);
    }
}

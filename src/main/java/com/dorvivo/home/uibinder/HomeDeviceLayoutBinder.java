/*
 * Holds the layout resource id for one kind of home tile and fills the views that every tile kind
 * shares: icon, name, room and offline marker. Each shared view is looked up and skipped when the
 * layout lacks it, so a layout may leave any of them out. Subclasses fill their own views in
 * bindViewHolder.
 */
package com.dorvivo.home.uibinder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.ProductIconHelper;
import com.dorvivo.R;
import com.dorvivo.home.adapter.HomeDeviceListAdapter;

/**
 * 首页设备格子的一种布局。bindCommonView 填写每种布局都有的图标、名称、房间和离线标记，
 * 子类的 bindViewHolder 再填写自己的控件（可以覆盖离线标记）。
 * 同一种布局的所有行共用一个实例，所以不要在字段里保存某一行的状态。
 */
public abstract class HomeDeviceLayoutBinder {

    @LayoutRes
    private final int layoutId;

    public HomeDeviceLayoutBinder(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
    }

    @LayoutRes
    public int getLayoutId() {
        return layoutId;
    }

    /**
     * 图标、名称、房间，离线时显示“离线”
     */
    public void bindCommonView(Context context, BaseViewHolder holder, Device device) {
        ImageView ivIcon = holder.getView(R.id.iv_device_icon);
        // The null checks let a layout omit any shared view without failing.
        if (ivIcon != null) {
            ivIcon.setImageResource(ProductIconHelper.getZigBeeDeviceIconRes(device));
        }
        TextView tvName = holder.getView(R.id.tv_device_name);
        if (tvName != null) {
            tvName.setText(device.getDeviceName());
        }
        TextView tvRoom = holder.getView(R.id.tv_room_name);
        if (tvRoom != null) {
            String roomName = device.getRoomName();
            // A null or empty room name falls back to the default room string.
            tvRoom.setText(TextUtils.isEmpty(roomName) ? context.getString(R.string.app_default_room) : roomName);
        }
        TextView tvOffline = holder.getView(R.id.tv_offline_status);
        if (tvOffline != null) {
            boolean online = DeviceStatusCache.getInstance().deviceIsOnline(device.getDeviceId());
            // The marker is shown whenever the device status cache says the device is not online,
            // and hidden otherwise.
            tvOffline.setVisibility(online ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 填写该布局自己的控件并挂上控制监听
     *
     * @param controlCmdListener 控制命令交给它发送，可为 null
     * @param position           行的位置
     */
    public abstract void bindViewHolder(Context context, BaseViewHolder viewHolder, Device device,
                                        HomeDeviceListAdapter.OnControlCmdListener controlCmdListener, int position);
}

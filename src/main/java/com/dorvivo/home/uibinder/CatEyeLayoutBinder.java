/*
 * Fills the peephole tile's status text from the peephole status cache, looked up by the device
 * MAC. Online shows the online label in the theme colour; offline shows the offline label in the
 * secondary text colour.
 */
package com.dorvivo.home.uibinder;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.CatEyeStatusCache;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.dorvivo.R;
import com.dorvivo.home.adapter.HomeDeviceListAdapter;

/**
 * 猫眼：显示是否在线（CatEyeStatusCache，以猫眼的设备 MAC 为键），在线时点击进入猫眼界面
 */
public class CatEyeLayoutBinder extends HomeDeviceLayoutBinder {

    public CatEyeLayoutBinder(@LayoutRes int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder viewHolder, Device device,
                               HomeDeviceListAdapter.OnControlCmdListener controlCmdListener, int position) {
        TextView tvStatus = viewHolder.getView(R.id.tv_cateye_status);
        // Looked up by MAC, while the shared offline marker from bindCommonView reads the device
        // status cache by numeric device id.
        boolean online = CatEyeStatusCache.getInstance().isOnline(device.getDeviceMac());
        tvStatus.setText(online ? "在线" : "离线");
        tvStatus.setTextColor(CommonUtils.getColor(online ? R.color.app_themeColor : R.color.bw_textColor_sub));
    }
}

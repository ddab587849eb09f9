/*
 * Fills the camera tile's status text from the camera status cache, looked up by the device MAC.
 * Only a cached status of exactly 2 counts as connected, which shows the connected label in the
 * theme colour. Any other value shows the not-connected label in the secondary text colour.
 */
package com.dorvivo.home.uibinder;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.camera.cache.CameraStatusCache;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.dorvivo.R;
import com.dorvivo.home.adapter.HomeDeviceListAdapter;

/**
 * 摄像机：显示连接状态（CameraStatusCache 中状态 2 为已连接），已连接时点击进入播放界面
 */
public class CameraLayoutBinder extends HomeDeviceLayoutBinder {

    public CameraLayoutBinder(@LayoutRes int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder viewHolder, Device device,
                               HomeDeviceListAdapter.OnControlCmdListener controlCmdListener, int position) {
        TextView tvStatus = viewHolder.getView(R.id.tv_camera_status);
        // Only the exact value 2 passes, so any other status code shows as not connected.
        boolean connected = CameraStatusCache.getInstance().getCameraStatus(device.getDeviceMac()) == 2;
        tvStatus.setText(connected ? "已连接" : "未连接");
        tvStatus.setTextColor(CommonUtils.getColor(connected ? R.color.app_themeColor : R.color.bw_textColor_sub));
    }
}

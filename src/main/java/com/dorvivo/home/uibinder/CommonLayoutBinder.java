/*
 * Binds tiles that have no quick control: everything visible comes from the base class's common
 * binding, so its own bind step is empty.
 */
package com.dorvivo.home.uibinder;

import android.content.Context;

import androidx.annotation.LayoutRes;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.dorvivo.home.adapter.HomeDeviceListAdapter;

/**
 * 没有快捷控制的设备：只有图标、名称、房间和离线标记（bindCommonView），点击进入控制界面
 */
public class CommonLayoutBinder extends HomeDeviceLayoutBinder {

    public CommonLayoutBinder(@LayoutRes int layoutId) {
        super(layoutId);
    }

    /**
     * Overridden only because the base method is abstract; the listener and position are not used.
     */
    @Override
    public void bindViewHolder(Context context, BaseViewHolder viewHolder, Device device,
                               HomeDeviceListAdapter.OnControlCmdListener controlCmdListener, int position) {
        // 公共部分之外没有要显示的内容
    }
}

/*
 * Bottom sheet that lists air-conditioning gateways by name and maps a tapped row back to its
 * Device by position. With a listener set, the listener gets the device and index and must dismiss
 * the sheet itself. Without a listener, a tap only dismisses it.
 */
package com.dorvivo.product.trinity_panel.dialog;

import android.content.Context;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.dialog.BottomListDialog;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部空调网关列表：标题“选择空调网关”，每行一个网关名；点一项报告该网关与位置（弹窗由调用方关闭）
 */
public class AcGatewayDevBottomSheetDialog extends BottomListDialog {

    public interface OnItemClickListener {
        void onItemClick(Device device, int index);
    }

    private List<Device> devices;
    private OnItemClickListener onItemClickListener;

    /**
     * Row i is built from devices.get(i), and onRowClick relies on that same order to map a
     * position back to its device.
     */
    public AcGatewayDevBottomSheetDialog(Context context, List<Device> devices) {
        super(context);
        this.devices = devices;
        setHeader("选择空调网关");
        List<String> names = new ArrayList<>();
        for (Device device : devices) {
            names.add(device.getDeviceName());
        }
        setRows(names);
    }

    /**
     * Creates the sheet and registers it with an XPopup builder but does not show it, so the
     * caller still has to call show.
     */
    public static AcGatewayDevBottomSheetDialog getBottomSheetDevListDialog(Context context, List<Device> devices) {
        AcGatewayDevBottomSheetDialog dialog = new AcGatewayDevBottomSheetDialog(context, devices);
        new XPopup.Builder(context).asCustom(dialog);
        return dialog;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * When a listener is present, the sheet stays open after the click, leaving dismissal to the
     * listener.
     */
    @Override
    protected void onRowClick(int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(devices.get(position), position);
        } else {
            dismiss();
        }
    }
}

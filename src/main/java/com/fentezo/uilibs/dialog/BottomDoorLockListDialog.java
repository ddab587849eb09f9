/*
 * Shows door locks by device name in the shared bottom list and, on a tap, closes the dialog and
 * reports the Device at that row. Row i is built from element i of the stored list, and the click
 * indexes that same list.
 */
package com.fentezo.uilibs.dialog;

import android.content.Context;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部门锁列表：标题“选择门锁”，每行一把门锁的名称；点一项关闭弹窗并报告该门锁与位置。
 */
public class BottomDoorLockListDialog extends BottomListDialog {

    public interface OnDoorLockClickListener {
        void onDoorLockClick(Device doorLock, int position);
    }

    private List<Device> doorLockList = new ArrayList<>();
    private OnDoorLockClickListener doorLockClickListener;

    public BottomDoorLockListDialog(Context context) {
        super(context);
        // The views do not exist yet here; BottomListDialog keeps the title and shows it when the
        // popup is created.
        setHeader(context.getString(R.string.dialog_choose_door_lock));
    }

    public BottomDoorLockListDialog setDoorLockList(List<Device> doorLocks) {
        // The rows are a snapshot of the names, so after changing the list call this again to keep
        // rows and the indexed list in step.
        this.doorLockList = doorLocks;
        List<String> names = new ArrayList<>();
        for (Device device : doorLocks) {
            names.add(device.getDeviceName());
        }
        setRows(names);
        return this;
    }

    public BottomDoorLockListDialog setOnDoorLockClickListener(OnDoorLockClickListener listener) {
        this.doorLockClickListener = listener;
        return this;
    }

    @Override
    protected void onRowClick(int position) {
        dismiss();
        if (doorLockClickListener != null) {
            doorLockClickListener.onDoorLockClick(doorLockList.get(position), position);
        }
    }
}

/*
 * Shows a bottom list with one row per camera and maps a row click back to the camera at that
 * index. setCameraList keeps the list and passes the display names to the parent in the same
 * order, so row positions match list indices.
 */
package com.fentezo.uilibs.dialog.listdialog;

import android.content.Context;
import android.text.TextUtils;

import com.fentezo.baselib.beans.Camera;
import com.fentezo.uilibs.R;
import com.fentezo.uilibs.dialog.BottomListDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部摄像头列表：标题“选择摄像头”，每行一个摄像头（名称，无名称时为 UID）；
 * 点一项关闭弹窗并报告该摄像头与位置。
 */
public class CameraListDialog extends BottomListDialog {

    public interface OnCameraClickListener {
        void onCameraClick(Camera camera, int position);
    }

    /**
     * Kept by reference so onRowClick can look up the camera by row position.
     */
    private List<Camera> cameraList = new ArrayList<>();
    private OnCameraClickListener cameraClickListener;

    public CameraListDialog(Context context) {
        super(context);
        setHeader(context.getString(R.string.dialog_choose_camera));
    }

    public CameraListDialog setCameraList(List<Camera> cameras) {
        this.cameraList = cameras;
        List<String> names = new ArrayList<>();
        for (Camera camera : cameras) {
            // Falls back to the UID only when the name is null or empty.
            names.add(TextUtils.isEmpty(camera.getCameraName()) ? camera.getCameraUid() : camera.getCameraName());
        }
        setRows(names);
        return this;
    }

    public CameraListDialog setOnCameraClickListener(OnCameraClickListener listener) {
        this.cameraClickListener = listener;
        return this;
    }

    @Override
    protected void onRowClick(int position) {
        // The popup is dismissed before the listener runs; the camera comes from the list given to
        // setCameraList.
        dismiss();
        if (cameraClickListener != null) {
            cameraClickListener.onCameraClick(cameraList.get(position), position);
        }
    }
}

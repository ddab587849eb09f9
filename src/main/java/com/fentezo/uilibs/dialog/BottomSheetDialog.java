/*
 * Lists scenes by name in the shared bottom list; a tap closes the dialog and reports the Scene at
 * that row together with its index.
 */
package com.fentezo.uilibs.dialog;

import android.content.Context;

import com.fentezo.baselib.beans.Scene;
import com.fentezo.uilibs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部场景列表：标题“选择场景”，每行一个场景名；点一项关闭弹窗并报告该场景与位置。
 */
public class BottomSheetDialog extends BottomListDialog {

    public interface OnSceneClickListener {
        void onSceneClick(Scene scene, int position);
    }

    private List<Scene> sceneList = new ArrayList<>();
    private OnSceneClickListener sceneClickListener;

    public BottomSheetDialog(Context context) {
        super(context);
        setHeader(context.getString(R.string.dialog_choose_scene));
    }

    public BottomSheetDialog setSceneList(List<Scene> scenes) {
        // The scene list is kept for clicks while the rows hold a copy of the names, so row i
        // matches element i only until the list changes without another call here.
        this.sceneList = scenes;
        List<String> names = new ArrayList<>();
        for (Scene scene : scenes) {
            names.add(scene.getSceneName());
        }
        setRows(names);
        return this;
    }

    public BottomSheetDialog setOnSceneClickListener(OnSceneClickListener listener) {
        this.sceneClickListener = listener;
        return this;
    }

    @Override
    protected void onRowClick(int position) {
        dismiss();
        if (sceneClickListener != null) {
            sceneClickListener.onSceneClick(sceneList.get(position), position);
        }
    }
}

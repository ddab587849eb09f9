/*
 * Shows a grid or list of selectable scene icons, where each row only sets its image from the
 * drawable resource id held by its SceneIcon entry.
 */
package com.dorvivo.modulesmart.scene.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.dorvivo.modulesmart.R;
import com.dorvivo.modulesmart.scene.beans.SceneIcon;

import java.util.List;

public class SceneIconListAdapter extends BaseQuickAdapter<SceneIcon, BaseViewHolder> {
    public SceneIconListAdapter(Context context, int layoutResId, List<SceneIcon> data) {
        super(context, layoutResId, data);
    }
    @Override
    protected void refreshUi(BaseViewHolder baseViewHolder, SceneIcon sceneIcon, int i) {
        ImageView ivSceneIcon = baseViewHolder.getView(R.id.iv_scene_icon);
        // getDrawableId is passed straight to setImageResource, so it must be a valid drawable
        // resource id.
        ivSceneIcon.setImageResource(sceneIcon.getDrawableId());
    }
}

/*
 * Binds the horizontal scene strip from MultiScene items. Every item shows the first scene's icon
 * and name; items flagged as multi also show a two-button row for the paired scenes and replace
 * the main name with a fixed label. Button taps go through onSwitch to the optional
 * SceneSwitchListener.
 */
package com.dorvivo.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentezo.baselib.beans.MultiScene;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.ProductIconHelper;
import com.dorvivo.R;

import java.util.List;

/**
 * 首页横向场景条。普通场景点整项执行；情景开关的一对场景（开、关）各有一个按钮，点按钮执行对应场景。
 */
public class SceneListAdapter extends BaseQuickAdapter<MultiScene, BaseViewHolder> {

    /**
     * Optional; while null, button taps are ignored.
     */
    private SceneSwitchListener sceneSwitchListener;

    public SceneListAdapter(Context context, int layoutId, List<MultiScene> data) {
        super(context, layoutId, data);
    }

    public void setSceneSwitchListener(SceneSwitchListener listener) {
        this.sceneSwitchListener = listener;
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, MultiScene item, int position) {
        Scene sceneOne = item.getSceneOne();
        ImageView ivIcon = holder.getView(R.id.iv_scene_icon);
        TextView tvName = holder.getView(R.id.tv_scene_name);
        LinearLayout llSwitch = holder.getView(R.id.ll_scene_switch);
        ivIcon.setImageResource(ProductIconHelper.getSceneIcon(sceneOne.getPictureId()));
        tvName.setText(sceneOne.getSceneName());
        // Both branches set the switch row's visibility because holders are reused; otherwise a
        // single scene could show a previous pair's buttons.
        if (item.isMulti()) {
            llSwitch.setVisibility(View.VISIBLE);
            TextView tvOne = holder.getView(R.id.tv_scene_one);
            TextView tvTwo = holder.getView(R.id.tv_scene_two);
            // The multi branch reads the second scene without a null check, so an item flagged as
            // multi has to hold both scenes.
            Scene sceneTwo = item.getSceneTwo();
            tvOne.setText(sceneOne.getSceneName());
            tvTwo.setText(sceneTwo.getSceneName());
            // 两个场景共用一行，名称放到按钮上
            tvName.setText(R.string.app_scene_switch);
            // Each bind installs new listeners holding this item's scenes, replacing those from
            // the holder's previous item.
            tvOne.setOnClickListener(v -> onSwitch(sceneOne));
            tvTwo.setOnClickListener(v -> onSwitch(sceneTwo));
        } else {
            llSwitch.setVisibility(View.GONE);
        }
    }

    private void onSwitch(Scene scene) {
        if (sceneSwitchListener != null) {
            sceneSwitchListener.onSceneSwitch(scene);
        }
    }

    public interface SceneSwitchListener {
        /**
         * 情景开关的一个按钮被点击，scene 为该按钮的场景
         */
        void onSceneSwitch(Scene scene);
    }
}

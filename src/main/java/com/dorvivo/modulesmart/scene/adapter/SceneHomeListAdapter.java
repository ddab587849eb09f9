/*
 * Shows scenes on the home list, one row per MultiScene, with the first scene's icon and name. A
 * paired row also shows an on/off toggle whose state is read from the DeviceStatusCache entry for
 * the pair's device id, and the scene id in that entry is stored back on the MultiScene as its on
 * or off scene id. A tap on the toggle uses the selected state and those stored ids to pick which
 * of the two scenes to hand to OnSceneSwitchListener.
 */
package com.dorvivo.modulesmart.scene.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.beans.MultiScene;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.ProductIconHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorvivo.modulesmart.R;

import java.util.List;

public class SceneHomeListAdapter extends BaseQuickAdapter<MultiScene, BaseViewHolder> {

    private Context context;
    private OnSceneSwitchListener sceneSwitchListener;

    public void setSceneSwitchListener(OnSceneSwitchListener sceneSwitchListener) {
        this.sceneSwitchListener = sceneSwitchListener;
    }

    public SceneHomeListAdapter(Context context, int layoutResId, List<MultiScene> data) {
        super(context, layoutResId, data);
        this.context = context;
    }

    @Override
    protected void refreshUi(BaseViewHolder baseViewHolder, MultiScene multiScene, int viewType) {
        final ImageView ivSceneIcon = baseViewHolder.getView(R.id.iv_scene_icon);
        final TextView tvSceneStatus = baseViewHolder.getView(R.id.scene_switch);

        Scene scene_one = multiScene.getSceneOne();
        ivSceneIcon.setImageResource(ProductIconHelper.getSceneIcon(scene_one.getPictureId()));
        baseViewHolder.setText(R.id.tv_scene_name, scene_one.getSceneName());

        if (multiScene.isMulti()) {
            tvSceneStatus.setVisibility(View.VISIBLE);
            // The handler reads isSelected and the stored ids when tapped, so it acts on the
            // latest status shown, not on the values present when the listener was set.
            tvSceneStatus.setOnClickListener(v -> {
                //场景执行切换
                if(tvSceneStatus.isSelected()){
                    //打开状态
                    int offSceneId = multiScene.getOffSceneId();
                    // When on, the stored off id chooses the scene: 0 means none was reported and
                    // falls back to the second scene, a match picks that scene, and an id matching
                    // neither sends nothing.
                    if(offSceneId==0){
                        if(sceneSwitchListener!=null)
                            sceneSwitchListener.onSceneExe(multiScene.getSceneTwo());
                    }else if(offSceneId == multiScene.getSceneOne().getSceneId()){
                        if(sceneSwitchListener!=null)
                            sceneSwitchListener.onSceneExe(multiScene.getSceneOne());
                    }else if(offSceneId == multiScene.getSceneTwo().getSceneId()){
                        if(sceneSwitchListener!=null)
                            sceneSwitchListener.onSceneExe(multiScene.getSceneTwo());
                    }
                }else{
                    // When off, the stored on id chooses the scene, with 0 falling back to the
                    // first scene; for example onSceneId 0 runs sceneOne.
                    int onSceneId = multiScene.getOnSceneId();
                    if(onSceneId==0){
                        if(sceneSwitchListener!=null)
                            sceneSwitchListener.onSceneExe(multiScene.getSceneOne());
                    }else if(onSceneId == multiScene.getSceneOne().getSceneId()){
                        if(sceneSwitchListener!=null)
                            sceneSwitchListener.onSceneExe(multiScene.getSceneOne());
                    }else if(onSceneId == multiScene.getSceneTwo().getSceneId()){
                        if(sceneSwitchListener!=null)
                            sceneSwitchListener.onSceneExe(multiScene.getSceneTwo());
                    }
                }
            });

            // Toggle state comes from the cached status of the pair's device id, not from the
            // scenes themselves.
            DeviceStatusInfo deviceStatusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(multiScene.getDeviceId());

            // With no cached info or no status object, the toggle is shown as off and no scene id
            // is stored.
            if (deviceStatusInfo == null) {
                tvSceneStatus.setSelected(false);
                tvSceneStatus.setText("已关闭");
                tvSceneStatus.setTextColor(Color.BLACK);
                return;
            }

            JsonObject deviceStatus = deviceStatusInfo.getDeviceStatus();
            if (deviceStatus == null) {
                tvSceneStatus.setSelected(false);
                tvSceneStatus.setText("已关闭");
                tvSceneStatus.setTextColor(Color.BLACK);
                return;
            }

            JsonElement statusElement = deviceStatus.get("status");
            JsonElement sceneIdElement = deviceStatus.get("sceneId");

            // Without a status field nothing is set, so the toggle keeps whatever state it already
            // had.
            if (statusElement != null) {
                int status = deviceStatus.get("status").getAsInt();
                int sceneId = 0;
                // A missing sceneId is stored as 0, which the tap handler treats as the fallback
                // case.
                if(sceneIdElement != null){
                    sceneId = deviceStatus.get("sceneId").getAsInt();
                }
                if (status == 0) {
                    tvSceneStatus.setSelected(false);
                    tvSceneStatus.setText("已关闭");
                    tvSceneStatus.setTextColor(Color.BLACK);
                    // Status 0, shown as off, stores the reported id as the off scene; for example
                    // status 0 with sceneId 7 sets offSceneId to 7.
                    multiScene.setOffSceneId(sceneId);
                } else if (status == 1) {
                    tvSceneStatus.setSelected(true);
                    tvSceneStatus.setText("已开启");
                    tvSceneStatus.setTextColor(
                            context.getResources().getColor(R.color.white)
                    );
                    // Status 1, shown as on, stores the reported id as the on scene instead.
                    multiScene.setOnSceneId(sceneId);
                }
            }
        } else {
            // A single scene has no toggle, and GONE also removes the space it would take up.
            tvSceneStatus.setVisibility(View.GONE);
        }
    }

    /**
     * The implementer runs the scene chosen by a toggle tap.
     */
    public interface OnSceneSwitchListener{
        void onSceneExe(Scene scene);
    }
}

/*
 * Shows scenes for management, one row per MultiScene, with the first scene's icon and name, a
 * delete icon and an instruction count. For a paired row the delete icon is always hidden, and the
 * count shows both scenes as "n - m".
 */
package com.dorvivo.modulesmart.scene.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fentezo.baselib.beans.MultiScene;
import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.ProductIconHelper;
import com.dorvivo.modulesmart.R;

import java.util.List;

public class SceneManageListAdapter extends BaseQuickAdapter<MultiScene, BaseViewHolder> {
    private boolean showDelIcon = false;

    public SceneManageListAdapter(Context context, int layoutResId, List<MultiScene> data) {
        super(context, layoutResId, data);
    }

    /**
     * This only stores the flag and returns the adapter for chaining; rows already bound keep
     * their old icon until they are bound again.
     */
    public SceneManageListAdapter setShowDelIcon(boolean showDelIcon) {
        this.showDelIcon = showDelIcon;
        return this;
    }

    @Override
    protected void refreshUi(BaseViewHolder baseViewHolder, MultiScene multiScene, int i) {
        ImageView ivDelete = baseViewHolder.getView(R.id.iv_del);
        // Paired rows never show the delete icon, whatever showDelIcon is set to.
        if (multiScene.isMulti()) {
            ivDelete.setVisibility(View.GONE);
        } else {
            ivDelete.setVisibility(showDelIcon ? View.VISIBLE : View.GONE);
        }

        ImageView ivSceneIcon = baseViewHolder.getView(R.id.iv_scene_icon);
        ivSceneIcon.setImageResource(ProductIconHelper.getSceneIcon(multiScene.getSceneOne().getPictureId()));

        baseViewHolder.setText(R.id.tv_scene_name, multiScene.getSceneOne().getSceneName());

        List<SceneInstruct> sceneInstructList_one = multiScene.getSceneOne().getSceneInstructList();
        // A null instruction list counts as 0 rather than failing.
        int count_one = 0;
        if (sceneInstructList_one != null) {
            count_one = sceneInstructList_one.size();
        }

        if(multiScene.isMulti()){
            List<SceneInstruct> sceneInstructList_two = multiScene.getSceneTwo().getSceneInstructList();
            int count_two = 0;
            if (sceneInstructList_two != null) {
                count_two = sceneInstructList_two.size();
            }
            // Paired rows show both counts with the unit string, for example "3<unit> - 2<unit>"
            // for three and two instructions.
            baseViewHolder.setText(R.id.tv_cmd_count,
                    count_one + mContext.getString(R.string.smart_scene_cmd_count) + " - "
                            + count_two + mContext.getString(R.string.smart_scene_cmd_count) );
        }else{
            baseViewHolder.setText(R.id.tv_cmd_count,
                    count_one + mContext.getString(R.string.smart_scene_cmd_count));
        }
    }

}

/*
 * Lists the gateway's scenes through a presenter and lets the user open a scene's command page or,
 * as gateway admin, delete a scene. Each onResume asks the presenter for all scenes. onGetAllScene
 * folds the returned list into rows in mData, which the adapter shows, and refreshUi switches
 * between the list and the empty view. Tapping a row opens SceneCmdActivity directly, or first
 * asks which scene of a pair to open. Deleting runs from a confirm dialog to deleteScene, then a
 * progress dialog, then a full reload once that dialog is dismissed.
 */
package com.dorvivo.modulesmart.scene.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.MultiScene;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.dialog.CommonBottomSheetDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.widget.EmptyView;
import com.dorvivo.modulesmart.R;
import com.dorvivo.modulesmart.scene.adapter.SceneManageListAdapter;
import com.dorvivo.modulesmart.scene.contract.SceneManageContract;
import com.dorvivo.modulesmart.scene.presenter.SceneManagePtr;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景管理：列出全部场景（同一场景设备的两个场景合为一行），点击查看场景指令；管理员可删除单个场景
 */
@Route(path = "/smart/scene/manage")
public class SceneManageActivity extends BaseMvpActivity<SceneManageContract.Ptr> implements SceneManageContract.View {

    private RecyclerView mRvScene;
    private EmptyView emptyView;
    /**
     * Rows shown by the adapter; onGetAllScene rebuilds them in place, and the click listeners
     * read them by position.
     */
    private List<MultiScene> mData = new ArrayList<>();
    private SceneManageListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_activity_scene_manage);
        setTitle(R.string.smart_scene_manage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从场景指令页返回时重新查询
        getPresenter().getAllScene();
    }

    @Override
    protected void initView() {
        emptyView = findViewById(R.id.empty_view);
        emptyView.setTip(getString(R.string.smart_scene_is_empty));
        mRvScene = findViewById(R.id.rv_scene);
        mRvScene.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SceneManageListAdapter(this, R.layout.smart_list_item_manage_scene, mData)
                .setShowDelIcon(Config.getInstance().isGatewayAdmin());
        mRvScene.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                // position indexes mData directly, so mData must match what the adapter shows;
                // refreshUi notifies the adapter after each rebuild to keep them equal.
                MultiScene multiScene = mData.get(position);
                if (multiScene.isMulti()) {
                    chooseSceneOfPair(multiScene);
                } else {
                    toSceneCmdActivity(multiScene.getSceneOne());
                }
            }
        });
        // Non-admins get no delete listener at all, not just a hidden icon.
        if (Config.getInstance().isGatewayAdmin()) {
            mAdapter.addChildClickListener(R.id.iv_del, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                    // For a paired row this acts on sceneOne only; sceneTwo of the pair is not
                    // passed here.
                    showDelTip(mData.get(position).getSceneOne());
                }
            });
        }
    }

    /**
     * 成对的场景先选要查看哪一个
     */
    private void chooseSceneOfPair(final MultiScene multiScene) {
        // The options are listed sceneOne first, so option position 0 maps to sceneOne and any
        // other position to sceneTwo.
        final CommonBottomSheetDialog dialog = PopViewHelper.getCommonBottomSheetDialog(this);
        dialog.setOptions(multiScene.getSceneOne().getSceneName(), multiScene.getSceneTwo().getSceneName())
                .setOptionClickListener(new CommonBottomSheetDialog.OnOptionClickListener() {
                    @Override
                    public void onOptionClick(String option, int position) {
                        dialog.dismiss();
                        toSceneCmdActivity(position == 0 ? multiScene.getSceneOne() : multiScene.getSceneTwo());
                    }
                });
        dialog.show();
    }

    private void toSceneCmdActivity(Scene scene) {
        Intent intent = new Intent(this, SceneCmdActivity.class);
        // The command page receives only the scene id, under the key "sceneId".
        intent.putExtra("sceneId", scene.getSceneId());
        startActivity(intent);
    }

    private void showDelTip(final Scene scene) {
        PopViewHelper.getTipDialog(this, getString(R.string.tip),
                getString(R.string.smart_if_to_del_scene) + scene.getSceneName(),
                getString(R.string.cancel), getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only the confirm button calls deleteScene; the presenter then reports
                        // back through onSceneDelReq and onSceneDel.
                        getPresenter().deleteScene(scene.getSceneId());
                    }
                }).show();
    }

    @Override
    protected void refreshUi() {
        // Runs after each rebuild of mData; with an empty list the RecyclerView is hidden and the
        // empty view with its tip is shown.
        mAdapter.notifyDataSetChanged();
        boolean empty = mData.isEmpty();
        mRvScene.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public SceneManageContract.Ptr bindPresenter() {
        return new SceneManagePtr(this);
    }

    /**
     * 场景设备 id 相同（且不为 -1）的场景合为一行，先出现的为 sceneOne
     */
    @Override
    public void onGetAllScene(List<Scene> scenes) {
        // Rebuilds from scratch so rows from an earlier query do not linger; a null list leaves
        // mData empty and shows the empty view.
        mData.clear();
        if (scenes != null) {
            for (Scene scene : scenes) {
                int deviceId = scene.getSceneDeviceId();
                MultiScene pair = null;
                // A device id of -1 never pairs, so each such scene gets its own row. Example:
                // A(device 5), B(-1), C(5), D(-1) gives rows [A with C], [B], [D].
                if (deviceId != -1) {
                    // Linear search over the rows built so far; the first row with the same device
                    // id takes this scene as sceneTwo and is marked multi.
                    for (MultiScene item : mData) {
                        if (item.getDeviceId() == deviceId) {
                            pair = item;
                            break;
                        }
                    }
                }
                if (pair != null) {
                    pair.setMulti(true);
                    pair.setSceneTwo(scene);
                } else {
                    MultiScene multiScene = new MultiScene();
                    multiScene.setDeviceId(deviceId);
                    multiScene.setSceneOne(scene);
                    mData.add(multiScene);
                }
            }
        }
        refreshUi();
    }

    @Override
    public void onSceneDelReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onSceneDel(List<Integer> sceneIds) {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The reload waits until the progress dialog is gone, and the list is rebuilt from
                // a fresh query instead of removing the returned ids locally.
                getPresenter().getAllScene();
            }
        });
    }
}

/*
 * Lists one scene's instructions and lets a gateway admin edit them. onCreate asks the presenter
 * for the scene, and onSceneInfo copies its instructs into mData. Delete, delay, switch and
 * device-status edits change mData or its items in place. Device-status edits go through a child
 * screen whose result is applied to currentClickInstruct. Confirm writes mData back into the scene
 * and calls editScene, and success closes the screen after the progress dialog. Non-admins get
 * neither the confirm icon nor item listeners.
 */
package com.dorvivo.modulesmart.scene.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.widget.EmptyView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorvivo.modulesmart.R;
import com.dorvivo.modulesmart.linkage.utils.DeviceCmdStatusUIHelper;
import com.dorvivo.modulesmart.scene.adapter.SceneCmdListAdapter;
import com.dorvivo.modulesmart.scene.common.SmartListClickListener;
import com.dorvivo.modulesmart.scene.contract.SceneCmdContract;
import com.dorvivo.modulesmart.scene.presenter.SceneCmdPtr;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景指令：列出一个场景的指令（"sceneId"）；管理员可删除指令、改延时、开关和设备状态，保存后提交网关
 */
public class SceneCmdActivity extends BaseMvpActivity<SceneCmdContract.Ptr> implements SceneCmdContract.View {

    private RecyclerView mRvSceneCmd;
    private EmptyView emptyView;
    /**
     * Handed to the adapter and only changed in place (clear, addAll, remove), never reassigned.
     */
    private List<SceneInstruct> mData = new ArrayList<>();
    private SceneCmdListAdapter mAdapter;
    /**
     * Null until onSceneInfo arrives. doCommit does nothing before that.
     */
    private Scene scene;
    /**
     * -1 when the intent carries no "sceneId".
     */
    private int sceneId;
    /**
     * The instruct whose status is being edited in the child screen. onActivityResult writes the
     * returned status onto it.
     */
    private SceneInstruct currentClickInstruct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sceneId = getIntent().getIntExtra("sceneId", -1);
        setContentView(R.layout.smart_activity_scene_cmd);
        setTitle(R.string.smart_scene_cmd);
        if (Config.getInstance().isGatewayAdmin()) {
            addTitleConfirmIcon(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doCommit();
                }
            });
        }
        getPresenter().querySceneInfo(sceneId);
    }

    private void doCommit() {
        if (scene == null) {
            return;
        }
        // Replaces the scene's list with mData, so removals and in-place edits are all submitted
        // together.
        scene.setSceneInstructList(mData);
        getPresenter().editScene(scene);
    }

    @Override
    protected void initView() {
        emptyView = findViewById(R.id.empty_view);
        emptyView.setTip(getString(R.string.smart_scene_cmd_is_empty));
        mRvSceneCmd = findViewById(R.id.rv_scene_cmd);
        mRvSceneCmd.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SceneCmdListAdapter(this, mData);
        mRvSceneCmd.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        // 非管理员只能查看
        if (!Config.getInstance().isGatewayAdmin()) {
            return;
        }
        mAdapter.setListClickListener(new SmartListClickListener() {
            @Override
            public void onDelClick(List listInstruct, int position) {
                showDelTip(position);
            }

            @Override
            public void onSceneItemClick(List<SceneInstruct> sceneInstructs, int position) {
                // 防区指令和已删除设备的指令没有状态可编辑
                SceneInstruct instruct = sceneInstructs.get(position);
                Device device = instruct.getDevice();
                // Covers deviceType other than 0, or a device that is null.
                if (instruct.getDeviceType() != 0 || device == null) {
                    return;
                }
                currentClickInstruct = instruct;
                toEditDeviceStatus(device, instruct.getDeviceStatus());
            }

            @Override
            public void onSwitch(JsonObject status, boolean isCheck, int position) {
                // position indexes mData, the same list the adapter draws.
                SceneInstruct instruct = mData.get(position);
                if (status == null) {
                    status = new JsonObject();
                }
                // Adds or overwrites only "state", keeping any other keys already in the status.
                status.addProperty("state", isCheck ? "on" : "off");
                instruct.setDeviceStatus(status);
                mAdapter.notifyItemChanged(position);
            }

            @Override
            public void onDelayClick(int position) {
                showDelayChoose(position);
            }
        });
    }

    private void showDelTip(final int position) {
        PopViewHelper.getTipDialog(this, getString(R.string.tip), "该操作会移除场景指令，是否继续？",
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
                        // Uses the position captured when the dialog opened. Later items shift
                        // down, and refreshUi redraws the whole list.
                        mData.remove(position);
                        refreshUi();
                    }
                }).show();
    }

    /**
     * 延时选择分、秒，以毫秒保存
     */
    private void showDelayChoose(final int position) {
        PopViewHelper.showTimeChoose(this, new PopViewHelper.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int minute, int second) {
                // Example: 1 min 30 s gives (60 + 30) × 1000 = 90000 ms.
                mData.get(position).setDelay((minute * 60 + second) * 1000);
                mAdapter.notifyItemChanged(position);
            }
        });
    }

    private void toEditDeviceStatus(Device device, JsonObject deviceStatus) {
        // Picks the settings screen from the device's product type, attribute, model and IR type
        // id. A null result means the item has no editable screen, so the click does nothing.
        Class cls = DeviceCmdStatusUIHelper.getResultStatusSettingActivity(device.getProductType(),
                device.getDeviceAttr(), device.getDeviceModel(), device.getIrTypeId());
        if (cls == null) {
            return;
        }
        Intent intent = new Intent(this, cls);
        intent.putExtra("device", device);
        if (deviceStatus != null) {
            // Sent as JSON text so the child screen can reopen at the current status.
            intent.putExtra("deviceStatus", deviceStatus.toString());
        }
        // The request code 1011 is matched again in onActivityResult.
        startActivityForResult(intent, 1011);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null currentClickInstruct also skips the result, so the returned status is never
        // applied to an unknown item.
        if (requestCode != 1011 || resultDataInValid(resultCode, data) || currentClickInstruct == null) {
            return;
        }
        // The returned JSON replaces the instruct's whole status, not just changed keys.
        JsonObject status = JsonParser.parseString(data.getStringExtra("deviceStatus")).getAsJsonObject();
        currentClickInstruct.setDeviceStatus(status);
        refreshUi();
    }

    @Override
    protected void refreshUi() {
        // Redraws everything, then shows the empty view in place of the list when mData has no
        // items.
        mAdapter.notifyDataSetChanged();
        boolean empty = mData.isEmpty();
        mRvSceneCmd.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public SceneCmdContract.Ptr bindPresenter() {
        return new SceneCmdPtr(this);
    }

    @Override
    public void onSceneInfo(Scene scene) {
        this.scene = scene;
        setTitle(scene.getSceneName());
        mData.clear();
        // A null instruct list is treated as empty.
        if (scene.getSceneInstructList() != null) {
            mData.addAll(scene.getSceneInstructList());
        }
        refreshUi();
    }

    @Override
    public void onSceneCommitReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onSceneCommitSuccess() {
        // Closes only after the progress dialog is dismissed, and only on a successful save.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }
}

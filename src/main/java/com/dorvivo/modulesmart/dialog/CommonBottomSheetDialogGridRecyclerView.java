/*
 * Shows a device's IR keys as a four-column grid in a bottom popup and edits that key list in
 * place. The same list is given to the adapter, so taps, long presses and added keys all index
 * into it, and each show redraws it from its current contents. Tapping a key reports it to the
 * item listener; with canAdd an action bar lets the user append unlearned keys and then save,
 * which dismisses before calling the save listener; with canStudy a long press hands the key to
 * the study listener. Each listener is optional and null-checked where used.
 */
package com.dorvivo.modulesmart.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ToastUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.dorvivo.modulesmart.R;

import java.util.List;

/**
 * 底部弹出的红外按键网格（设备的自定义按键）。点按键回调 OnItemClickListener；
 * canAdd 时可添加按键并保存，canStudy 时长按按键重新学习
 */
public class CommonBottomSheetDialogGridRecyclerView extends BottomPopupView {

    public interface OnItemClickListener {
        void onItemClick(DeviceControlCmd cmd, int position);
    }

    public interface OnSaveClickListener {
        void onSaveClick();
    }

    public interface OnStudyClickListener {
        void onStudyClick(DeviceControlCmd cmd);
    }

    /**
     * Owned by the caller and appended to when a key is added; grid positions index straight into
     * it.
     */
    private final List<DeviceControlCmd> cmdList;
    private final int deviceId;
    private final boolean canAdd;
    private final boolean canStudy;
    private final IRCmdListAdapter adapter;
    private TextView tvEmpty;
    private OnItemClickListener onItemClickListener;
    private OnSaveClickListener onSaveClickListener;
    private OnStudyClickListener onStudyClickListener;

    /**
     * @param cmdList  按键列表，弹窗直接显示和修改这个列表
     * @param deviceId 新添加的按键所属设备
     * @param canAdd   是否可添加按键和保存
     * @param canStudy 是否可长按重新学习
     */
    public static CommonBottomSheetDialogGridRecyclerView getBottomSheetCmdListDialog(Context context, List<DeviceControlCmd> cmdList,
                                                                                     int deviceId, boolean canAdd, boolean canStudy) {
        // asCustom only attaches the popup to XPopup; the caller still has to call show().
        CommonBottomSheetDialogGridRecyclerView dialog = new CommonBottomSheetDialogGridRecyclerView(context, cmdList, deviceId, canAdd, canStudy);
        new XPopup.Builder(context).asCustom(dialog);
        return dialog;
    }

    public CommonBottomSheetDialogGridRecyclerView(Context context, List<DeviceControlCmd> cmdList, int deviceId,
                                                   boolean canAdd, boolean canStudy) {
        super(context);
        this.cmdList = cmdList;
        this.deviceId = deviceId;
        this.canAdd = canAdd;
        this.canStudy = canStudy;
        // 弹窗未显示前也可通知刷新
        adapter = new IRCmdListAdapter(context, R.layout.smart_list_item_ir_cmd, cmdList);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.smart_dialog_ir_cmd_grid;
    }

    @Override
    protected void onCreate() {
        RecyclerView rvCmd = findViewById(R.id.rv_cmd);
        // Four keys per row.
        rvCmd.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvCmd.setAdapter(adapter);
        tvEmpty = findViewById(R.id.tv_cmd_empty);
        View llActions = findViewById(R.id.ll_cmd_actions);
        // Add, save and cancel share one bar that is hidden unless canAdd, so without it the popup
        // only reports taps and long presses.
        llActions.setVisibility(canAdd ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_cmd_add).setOnClickListener(v -> showAddCmdDialog());
        findViewById(R.id.tv_cmd_save).setOnClickListener(v -> {
            // Dismisses before notifying; saving itself is left to the save listener.
            dismiss();
            if (onSaveClickListener != null) {
                onSaveClickListener.onSaveClick();
            }
        });
        findViewById(R.id.tv_cmd_cancel).setOnClickListener(v -> dismiss());
        adapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, BaseViewHolder holder, View view, int position) {
                if (onItemClickListener != null) {
                    // Hands over the command at that position in the shared list together with the
                    // position.
                    onItemClickListener.onItemClick(cmdList.get(position), position);
                }
            }
        });
        // tvEmpty is only looked up here, so refreshEmpty does nothing before the popup's views
        // exist.
        refreshEmpty();
    }

    /**
     * 每次弹出时按列表的当前内容刷新
     */
    @Override
    public BasePopupView show() {
        // Redraws from the list's current contents, covering changes made to it while the popup
        // was hidden.
        adapter.notifyDataSetChanged();
        refreshEmpty();
        return super.show();
    }

    private void refreshEmpty() {
        // Null until onCreate has found the view.
        if (tvEmpty != null) {
            tvEmpty.setVisibility(cmdList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 添加按键：名称不能为空或重复，编号取现有最大编号加 1，未学习
     */
    private void showAddCmdDialog() {
        final EditDialog editDialog = PopViewHelper.getEditPopDialog(getContext());
        editDialog.setTitle("添加按键")
                .setTip("请输入按键名称")
                .setOnNegativeClick("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnPositiveClick("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trims the input, so a name of only spaces counts as empty.
                        String name = editDialog.getEditStr() == null ? "" : editDialog.getEditStr().trim();
                        if (TextUtils.isEmpty(name)) {
                            ToastUtil.getInstance().showToast(getContext(), "按键名称不能为空");
                            return;
                        }
                        // Starts at 0, so the first key in an empty list gets index 1; with
                        // indexes 2, 5 and 3 the new key gets 6.
                        int maxIndex = 0;
                        for (DeviceControlCmd cmd : cmdList) {
                            // Exact, case-sensitive match on the trimmed name; a duplicate returns
                            // before anything is added and leaves the input dialog open.
                            if (name.equals(cmd.getCmdName())) {
                                ToastUtil.getInstance().showToast(getContext(), "按键名称已存在");
                                return;
                            }
                            maxIndex = Math.max(maxIndex, cmd.getCmdIndex());
                        }
                        // Reached only for a non-empty, unique name, so invalid input keeps the
                        // dialog open for correction.
                        dialog.dismiss();
                        DeviceControlCmd cmd = new DeviceControlCmd();
                        cmd.setDeviceId(deviceId);
                        cmd.setCmdName(name);
                        cmd.setCmdIndex(maxIndex + 1);
                        // New keys start unlearned and show unhighlighted; nothing is persisted
                        // here, the key only joins the list.
                        cmd.setIsStudy(0);
                        cmdList.add(cmd);
                        // Appended at the end, so only the last cell is inserted.
                        adapter.notifyItemInserted(cmdList.size() - 1);
                        refreshEmpty();
                    }
                });
        editDialog.show();
    }

    public IRCmdListAdapter getIRCmdListAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnSaveClickListener(OnSaveClickListener onSaveClickListener) {
        this.onSaveClickListener = onSaveClickListener;
    }

    public void setOnStudyClickListener(OnStudyClickListener onStudyClickListener) {
        this.onStudyClickListener = onStudyClickListener;
    }

    /**
     * 按键格子：已学习的按键高亮；可学习时长按重新学习
     */
    public class IRCmdListAdapter extends BaseQuickAdapter<DeviceControlCmd, BaseViewHolder> {

        IRCmdListAdapter(Context context, int layoutId, List<DeviceControlCmd> data) {
            super(context, layoutId, data);
        }

        @Override
        protected void refreshUi(final BaseViewHolder holder, DeviceControlCmd cmd, int position) {
            TextView tvName = holder.getView(R.id.tv_cmd_name);
            tvName.setText(cmd.getCmdName());
            // Selected state gives learned keys (isStudy 1) the highlighted look.
            tvName.setSelected(cmd.getIsStudy() == 1);
            // The handler is set again on every bind and reads the holder's current position,
            // since rows can shift after a key is inserted.
            holder.itemView.setOnLongClickListener(v -> {
                int pos = holder.getAdapterPosition();
                // Returning false leaves the long press unconsumed when study is off, no listener
                // is set, or the holder no longer maps to a row.
                if (!canStudy || onStudyClickListener == null || pos < 0 || pos >= cmdList.size()) {
                    return false;
                }
                onStudyClickListener.onStudyClick(cmdList.get(pos));
                return true;
            });
        }
    }
}

/*
 * Shows a bottom popup that lists scene instructions as they are reported and tracks progress
 * against a fixed total. Each addDataAndNotify call records the instruction in executed. Once the
 * views exist, the call also appends a row, updates the progress and title, and scrolls to the
 * end. Instructions reported before onCreate are kept and replayed there, so no rows are lost
 * whatever the order of calls relative to showing the popup.
 */
package com.fentezo.uilibs.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.uilibs.R;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景执行弹窗：场景下发后打开，调用方在每条指令的延时到点时调 addDataAndNotify，
 * 弹窗逐行列出已执行的指令（设备名、延时）并显示“已执行 n/总数”；全部到齐后标题变为“场景执行完成”。
 * 底部“关闭”随时关闭弹窗。
 */
public class SceneExeBottomDialog extends BottomPopupView {
    /** Number of instructions the scene has. */
    private final int total;
    /**
     * Every reported instruction in arrival order; its size is the done count.
     */
    private final List<SceneInstruct> executed = new ArrayList<>();
    private TextView tvTitle;
    private TextView tvProgress;
    private ScrollView svItems;
    private LinearLayout llItems;

    public SceneExeBottomDialog(Context context, int type) {
        super(context);
        // The constructor's second argument is stored as the instruction total that progress is
        // measured against.
        this.total = type;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_scene_exe;
    }

    @Override
    protected void onCreate() {
        tvTitle = findViewById(R.id.tv_title);
        tvProgress = findViewById(R.id.tv_progress);
        svItems = findViewById(R.id.sv_items);
        llItems = findViewById(R.id.ll_items);
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        // Replays instructions that arrived before the views existed.
        for (SceneInstruct instruct : executed) {
            addRow(instruct);
        }
        refreshProgress();
    }

    /** Adds an instruction that has just run and updates the progress line. */
    public void addDataAndNotify(SceneInstruct instruct) {
        executed.add(instruct);
        // Before onCreate only the list is updated; onCreate draws these rows later.
        if (llItems == null) {
            return;
        }
        addRow(instruct);
        refreshProgress();
        // Posted so the scroll runs after the new row has been laid out and the content height
        // includes it.
        svItems.post(() -> svItems.fullScroll(View.FOCUS_DOWN));
    }

    private void addRow(SceneInstruct instruct) {
        TextView row = (TextView) View.inflate(getContext(), R.layout.dialog_item_text, null);
        row.setText(describe(instruct));
        row.setSelected(true);
        llItems.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /** e.g. "客厅灯（延时5秒） 已执行". */
    private String describe(SceneInstruct instruct) {
        Context context = getContext();
        String name;
        Device device = instruct.getDevice();
        // A non-empty device name wins. Otherwise device type 2 uses the zone name or a zone label
        // with the id, and any other type uses a device label with the id.
        if (device != null && !TextUtils.isEmpty(device.getDeviceName())) {
            name = device.getDeviceName();
        } else if (instruct.getDeviceType() == 2) {
            name = TextUtils.isEmpty(instruct.getZoneName())
                    ? context.getString(R.string.dialog_scene_instruct_zone, instruct.getDeviceId())
                    : instruct.getZoneName();
        } else {
            name = context.getString(R.string.dialog_scene_instruct_device, instruct.getDeviceId());
        }
        // The delay is in milliseconds.
        int delaySec = instruct.getDelay() / 1000;
        // Integer division drops the remainder: 5500 ms gives 5 s, while 800 ms gives 0 and no
        // delay text.
        if (delaySec > 0) {
            name += context.getString(R.string.dialog_scene_instruct_delay, delaySec);
        }
        return name + " " + context.getString(R.string.dialog_scene_instruct_done);
    }

    private void refreshProgress() {
        int done = executed.size();
        tvProgress.setText(getContext().getString(R.string.dialog_scene_exe_progress, done, total));
        // With a total of 3 the title switches after the third instruction; a total of 0 shows the
        // done title from the start.
        tvTitle.setText(done >= total ? R.string.dialog_scene_exe_done : R.string.dialog_scene_exe_running);
    }
}

/*
 * Builds a new timer on one screen: a name, a schedule and a list of instructions, each either a
 * device command or a scene. Each editor opens a child activity through startActivityForResult
 * with its own request code (1028 name, 1013 time, 1009 device or scene choice, 1011 device
 * status). onActivityResult writes the returned extras into the shared `timer` and `mData`, and
 * refreshUi then redraws the labels and the adapter. The confirm icon runs the name, time and
 * instruction checks in that order and stops at the first failure. Only when all three pass does
 * onCommit hand the timer to the presenter. Subclasses change the setup, title and commit through
 * initParam, getTitleName and onCommit.
 */
package com.dorvivo.modulesmart.timer.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.beans.TimerInstruct;
import com.fentezo.baselib.functionmodule.smart.SmartSupportHelper;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorvivo.modulesmart.R;
import com.dorvivo.modulesmart.linkage.utils.DeviceCmdStatusUIHelper;
import com.dorvivo.modulesmart.scene.common.SmartListClickListener;
import com.dorvivo.modulesmart.timer.adapter.TimerCmdListAdapter;
import com.dorvivo.modulesmart.timer.contract.TimerAddEditContract;
import com.dorvivo.modulesmart.timer.presenter.TimerAddEditPtr;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加定时
 */
public class TimerAddActivity extends BaseMvpActivity<TimerAddEditContract.Ptr> implements TimerAddEditContract.View {

    /**
     * Instructions shown by the adapter. They are copied into the timer only when checkInstructs
     * passes, so edits here stay local until confirm.
     */
    protected List<TimerInstruct> mData = new ArrayList<>();
    /**
     * Timer being assembled. The add screen creates an empty one, and the edit subclass replaces
     * it with the queried timer.
     */
    protected Timer timer;
    private TextView mTvTimerName;
    private TextView mTvTimerTime;
    private ImageView mIvEditName;
    private ImageView mIvEditTime;
    private ImageView mIvAddCmd;
    private RecyclerView mRecyclerView;
    private TimerCmdListAdapter mAdapter;
    /**
     * Instruction whose status editor was opened last. onDeviceStatusEditBack writes the returned
     * status into it.
     */
    private TimerInstruct currentClickInstruct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initParam runs before the layout and title are set, so the subclass hook has prepared
        // its state before any view exists.
        super.onCreate(savedInstanceState);
        initParam();
        setContentView(R.layout.smart_activity_timer_add);
        setTitle(getTitleName());
        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCheckToCommit();
            }
        });
    }

    /**
     * Each check shows its own toast and returns false, so one confirm tap shows at most one
     * message and commits only when every check passes.
     */
    private void doCheckToCommit() {
        if (!checkName())
            return;
        if (!checkTime())
            return;
        if (!checkInstructs())
            return;
        onCommit();
    }

    /**
     * 检测时间
     */
    private boolean checkTime() {
        // Type 0 is a one-off timer that needs both a date and a time. Any other type repeats and
        // needs a time plus at least one weekday bit.
        if (timer.getType() == 0) {
            //单次
            String date = timer.getDate();
            String time = timer.getTime();
            if (date == null || time == null) {
                showToast("请设置定时时间");
                return false;
            }
        } else {
            //循环
            String time = timer.getTime();
            // A repeat of 0 means no weekday bit is set, so a repeating timer would never fire.
            if (timer.getRepeat() == 0 || time == null) {
                showToast("请设置定时时间");
                return false;
            }
        }
        return true;
    }

    /**
     * 检测名称
     */
    private boolean checkName() {
        // TextUtils.isEmpty rejects both null and "".
        if (TextUtils.isEmpty(timer.getTimerName())) {
            showToast("请输入定时名称");
            return false;
        }
        return true;
    }

    /**
     * 检测指令
     */
    private boolean checkInstructs() {
        if (mData == null || mData.size() == 0) {
            showToast("请添加定时指令");
            return false;
        }
        // Only device instructions (type 0) must carry a status. Scene instructions (type 1) pass
        // without one.
        for (TimerInstruct instruct : mData) {
            if (instruct.getDeviceType() == 0) {
                if (instruct.getDeviceStatus() == null) {
                    showToast("设备未添加指令");
                    return false;
                }
            }
        }
        // The list is attached to the timer only after validation, so the timer keeps its earlier
        // list if a check fails.
        timer.setTimerInstructList(mData);
        return true;
    }

    /**
     * 提交
     */
    protected void onCommit() {
        // The edit subclass overrides this to call editTimer instead.
        getPresenter().addTimer(timer);
    }

    /**
     * 标题
     */
    protected int getTitleName() {
        return R.string.smart_timer_add;
    }

    /**
     * 初始化参数
     */
    protected void initParam() {
        timer = new Timer();
    }

    @Override
    protected void initView() {
        mTvTimerName = findViewById(R.id.tv_timer_name);
        mTvTimerTime = findViewById(R.id.tv_timer_time);
        mIvEditName = findViewById(R.id.iv_edit_timer_name);
        mIvEditTime = findViewById(R.id.iv_edit_time);
        mIvAddCmd = findViewById(R.id.iv_add_cmd);
        mRecyclerView = findViewById(R.id.rv_timer_cmd);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        // The adapter is built over the same mData reference that the result handlers append to
        // and the delete dialog removes from.
        mAdapter = new TimerCmdListAdapter(this, mData);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void refreshUi() {
        // In the edit subclass, timer stays null until onTimerInfo arrives, so only the adapter is
        // refreshed until then.
        if (timer != null) {
            //名称
            String timerName = timer.getTimerName();
            setTextValue(mTvTimerName, timerName);
            //时间
            int type = timer.getType();
            String date = timer.getDate();
            String time = timer.getTime();
            int repeat = timer.getRepeat();
            // A one-off timer shows "date time". A repeating timer shows the weekday text, a space
            // and the time. A missing part passes null, which setTextValue shows as "no setting".
            if (type == 0) {
                if (date == null || time == null)
                    setTextValue(mTvTimerTime, null);
                else {
                    setTextValue(mTvTimerTime, date + " " + time);
                }
            } else {
                if (time == null) {
                    setTextValue(mTvTimerTime, null);
                } else {
                    String s = parseRepeat(repeat);
                    setTextValue(mTvTimerTime, s + " " + time);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Decodes the weekday mask, where bit 0x01 is Sunday and bits 0x02 to 0x40 are Monday to
     * Saturday. The text starts as "周", and the Sunday bit replaces it with "周日", so the later
     * days append after it. For example, 0x22 (Monday and Friday) gives "周一五", and 0x03 gives
     * "周日一".
     */
    private String parseRepeat(int repeat) {
        String s = "周";
        if ((repeat & 0x01) == 0x01) {
            s = "周日";
        }
        if ((repeat & 0x02) == 0x02) {
            s += "一";
        }
        if ((repeat & 0x04) == 0x04) {
            s += "二";
        }
        if ((repeat & 0x08) == 0x08) {
            s += "三";
        }
        if ((repeat & 0x10) == 0x10) {
            s += "四";
        }
        if ((repeat & 0x20) == 0x20) {
            s += "五";
        }
        if ((repeat & 0x40) == 0x40) {
            s += "六";
        }
        return s;
    }

    @Override
    protected void setTextValue(TextView v, String text) {
        // A null TextView is ignored. A null text shows the no_setting string in red, and any
        // other text shows in black.
        if (v == null)
            return;
        if (text == null) {
            v.setText(R.string.no_setting);
            v.setTextColor(Color.RED);
        } else {
            v.setText(text);
            v.setTextColor(Color.BLACK);
        }
    }

    @Override
    protected void initListener() {
        mIvEditName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNameEditActivity();
            }
        });
        mIvEditTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTimerTimeSetting();
            }
        });
        mIvAddCmd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChooseDevice();
            }
        });
        mAdapter.setListClickListener(new SmartListClickListener() {
            @Override
            public void onDelClick(List data, int position) {
                showDelTip(data,position);
            }

            @Override
            public void onTimerItemClick(List<TimerInstruct> data, int position) {
                // Scene instructions (type 1) and instructions without a Device have no status
                // editor, so the tap does nothing for them.
                TimerInstruct instruct = data.get(position);
                if (instruct.getDeviceType() == 1)
                    return;
                Device device = instruct.getDevice();
                if (device == null)
                    return;
                // Stored before launching the editor so the result can be applied to this
                // instruction.
                currentClickInstruct = instruct;
                JsonObject deviceStatus = instruct.getDeviceStatus();
                toEditDeviceStatus(device, deviceStatus);
            }

            @Override
            public void onSwitch(JsonObject deviceStatus, boolean isOpen, int position) {
                // Reads from mData rather than from the adapter's list. A null status becomes a
                // new object, so "state" is always written as "on" or "off" before the row
                // redraws.
                TimerInstruct instruct = mData.get(position);
                if (deviceStatus == null)
                    deviceStatus = new JsonObject();
                deviceStatus.addProperty("state", isOpen ? "on" : "off");
                instruct.setDeviceStatus(deviceStatus);
                mAdapter.notifyItemChanged(position);
            }

            @Override
            public void onDelayClick(int position) {
                TimerInstruct timerInstruct = mData.get(position);
                showDelayChoose(position, timerInstruct);
            }
        });
    }

    /**
     * 跳转到名称编辑
     */
    private void toNameEditActivity() {
        Intent intent = new Intent(this, TimerNameEditActivity.class);
        intent.putExtra("name", timer.getTimerName());
        // Request code 1028 routes the result to onNameEditBack.
        startActivityForResult(intent, 1028);
    }

    /**
     * Asks for confirmation first. Only the positive button removes the item from the given list
     * and notifies the adapter of that position.
     */
    private void showDelTip(final List list, final int position) {
        PopViewHelper.getTipDialog(this, getString(R.string.tip), "该操作会移除设备指令，是否继续？", getString(R.string.cancel),
                getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        list.remove(position);
                        mAdapter.notifyItemRemoved(position);
                    }
                }).show();
    }

    /**
     * Stores the picked delay on the instruction in milliseconds and redraws only that row.
     */
    private void showDelayChoose(final int position, final TimerInstruct timerInstruct) {
        PopViewHelper.showTimeChoose(this, new PopViewHelper.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int minute, int second) {
                // Worked example: 1 minute 30 seconds gives (60 + 30) * 1000 = 90000.
                int delay = (minute * 60 + second) * 1000;
                timerInstruct.setDelay(delay);
                mAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * 跳转到定时时间
     */
    private void toTimerTimeSetting() {
        // Passes the current schedule so the setting screen opens on it. Its result arrives under
        // request code 1013.
        Intent intent = new Intent(this, TimerTimeSettingActivity.class);
        intent.putExtra("type", timer.getType());
        intent.putExtra("date", timer.getDate());
        intent.putExtra("time", timer.getTime());
        intent.putExtra("repeat", timer.getRepeat());
        startActivityForResult(intent, 1013);
    }

    /**
     * 显示定时名称编辑框
     */
    private void showTimerNameEditDialog() {
        final EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        editDialog.setTitle(getString(R.string.smart_timer_name))
                .setTip(getString(R.string.smart_please_input_timer_name))
                .setEditText(timer.getTimerName())
                .setOnNegativeClick(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setOnPositiveClick(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String editStr = editDialog.getEditStr();
                if (checkInputToText(mTvTimerName, editStr)) {
                    timer.setTimerName(editStr.replace(" ", ""));
                    dialogInterface.dismiss();
                }
            }
        });
        editDialog.show();
    }

    /**
     * 选择设备
     */
    private void toChooseDevice() {
        // Splits the instructions already chosen into device ids (type 0) and scene ids (any other
        // type), so the chooser knows what is already in the list.
        Intent intent = new Intent(this, TimerChooseDeviceActivity.class);
        ArrayList<Integer> choseDeviceIds = new ArrayList<>();
        ArrayList<Integer> choseSceneIds = new ArrayList<>();
        for (TimerInstruct instruct : mData) {
            if (instruct.getDeviceType() == 0) {
                choseDeviceIds.add(instruct.getDeviceId());
            } else {
                choseSceneIds.add(instruct.getExeSceneId());
            }
        }
        intent.putIntegerArrayListExtra("choseDeviceIds", choseDeviceIds);
        intent.putIntegerArrayListExtra("choseSceneIds", choseSceneIds);
        startActivityForResult(intent, 1009);
    }

    /**
     * 编辑设备状态
     */
    private void toEditDeviceStatus(Device device, JsonObject deviceStatus) {
        // The status screen is chosen from the product type, attributes, model and IR type. When
        // no screen is found, the tap opens nothing.
        Class resultStatusSettingActivity = DeviceCmdStatusUIHelper.getResultStatusSettingActivity(
                device.getProductType(), device.getDeviceAttr(), device.getDeviceModel(), device.getIrTypeId());
        if (resultStatusSettingActivity != null) {
            Intent intent = new Intent(this, resultStatusSettingActivity);
            intent.putExtra("device", device);
            // The status travels as a JSON string, and only when one exists.
            // onDeviceStatusEditBack parses it back.
            if (deviceStatus != null)
                intent.putExtra("deviceStatus", deviceStatus.toString());
            startActivityForResult(intent, 1011);
        }
    }

    @Override
    public TimerAddEditContract.Ptr bindPresenter() {
        return new TimerAddEditPtr(this);
    }

    @Override
    public void onTimerCommitReq() {
        // Progress is shown while the commit runs. onTimerCommitSuccess dismisses it.
        loadProgress(R.string.executing);
    }

    @Override
    public void onTimerCommitSuccess() {
        // finish runs from the dismiss listener, so the screen closes only after the progress
        // dialog is gone.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    public void onTimerInfo(Timer timer) {
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is ignored apart from the super call.
        switch (requestCode) {
            case 1028:
                onNameEditBack(resultCode, data);
                break;
            case 1013:
                onTimeSettingBack(resultCode, data);
                break;
            case 1009:
                onChooseDeviceBack(resultCode, data);
                break;
            case 1011:
                onDeviceStatusEditBack(resultCode, data);
                break;
        }
    }

    /**
     * 名称编辑页返回
     */
    private void onNameEditBack(int resultCode, @Nullable Intent data) {
        // Returns early when resultDataInValid reports the result unusable. Only after that check
        // is data dereferenced.
        if (resultDataInValid(resultCode, data))
            return;
        String name = data.getStringExtra("name");
        timer.setTimerName(name);
        setTextValue(mTvTimerName, name);
    }

    /**
     * 时间设置页返回
     */
    private void onTimeSettingBack(int resultCode, @Nullable Intent data) {
        if (resultDataInValid(resultCode, data))
            return;
        // Missing extras fall back to type 0 and repeat 0, and missing strings stay null, which
        // checkTime then rejects.
        int type = data.getIntExtra("type", 0);
        String date = data.getStringExtra("date");
        String time = data.getStringExtra("time");
        int repeat = data.getIntExtra("repeat", 0);
        timer.setType(type);
        timer.setDate(date);
        timer.setTime(time);
        timer.setRepeat(repeat);
        refreshUi();
    }

    /**
     * 选择设备页返回
     */
    private void onChooseDeviceBack(int resultCode, @Nullable Intent data) {
        if (resultDataInValid(resultCode, data))
            return;
        // Each chosen device becomes a type 0 instruction with zero delay and the default status
        // from SmartSupportHelper. Each chosen scene becomes a type 1 instruction with its id and
        // name. All of them are appended after the existing instructions.
        List devices = data.getParcelableArrayListExtra("devices");
        if (devices != null) {
            for (Device device : (List<Device>) devices) {
                TimerInstruct instruct = new TimerInstruct();
                instruct.setDeviceType(0);
                instruct.setDevice(device);
                instruct.setDeviceId(device.getDeviceId());
                instruct.setDelay(0);
                JsonObject defaultStatus = SmartSupportHelper.getDeviceDefaultStatus(device.getProductType(),
                        device.getDeviceAttr(), device.getDeviceModel());
                instruct.setDeviceStatus(defaultStatus);
                mData.add(instruct);
            }
        }
        List scenes = data.getParcelableArrayListExtra("scenes");
        if (scenes != null) {
            for (Scene scene : (List<Scene>) scenes) {
                TimerInstruct instruct = new TimerInstruct();
                instruct.setDeviceType(1);
                instruct.setExeSceneId(scene.getSceneId());
                instruct.setSceneName(scene.getSceneName());
                instruct.setDelay(0);
                mData.add(instruct);
            }
        }
        refreshUi();
    }

    /**
     * 设备状态编辑页返回
     */
    private void onDeviceStatusEditBack(int resultCode, @Nullable Intent data) {
        if (resultDataInValid(resultCode, data))
            return;
        String deviceStatus = data.getStringExtra("deviceStatus");
        // The returned JSON string is parsed back into a JsonObject and replaces the previous
        // status of the tapped instruction.
        currentClickInstruct.setDeviceStatus(JsonParser.parseString(deviceStatus).getAsJsonObject());
        refreshUi();
    }
}

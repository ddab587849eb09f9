/*
 * Air conditioner control screen. Every tap on the power, mode, wind or temperature keys updates
 * the state, rebuilds cmd through updateUI and sends it at once with type id "1". The more key
 * opens a sheet over mCmdList, where an unlearned key starts learning, a learned key is sent, and
 * save stores the whole list. A successful learn marks the matching key as learned in place, and
 * new key lists refresh the sheet.
 */
package com.dorvivo.modulesmart.ircodelib.ui.control;

import android.view.View;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.common.util.CmdUtil;
import com.dorvivo.modulesmart.R;
import com.dorvivo.modulesmart.dialog.CommonBottomSheetDialogGridRecyclerView;
import com.dorvivo.modulesmart.ircodelib.ui.IRCodeLibBase.IRCodeLib_BaseAirConditionerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 空调遥控器：每次改动电源、模式、风速或温度即发送整体状态指令；“更多”中可添加、学习、发送和保存自定义按键
 */
public class IRCodeLib_AirConditionerControlActivity extends IRCodeLib_BaseAirConditionerActivity {

    /**
     * This field belongs to this class alone. It is created in doInitSelfView, and onClick,
     * onStudySuccess and onGetCmdList use it without a null check.
     */
    private CommonBottomSheetDialogGridRecyclerView commonBottomSheetDialogGridRecyclerView;

    @Override
    protected void beforeInitView() {
        // Set before the layout step, so the sheet is created with adding allowed.
        canAdd = true;
        // The list must exist before doInitSelfView hands it to the sheet.
        if (mCmdList == null) {
            mCmdList = new ArrayList<>();
        }
    }

    @Override
    protected void doRelease() {
        if (mCmdList != null) {
            mCmdList.clear();
        }
    }

    @Override
    protected void doInitSelfView() {
        super.doInitSelfView();
        initBottomSheetCmdListDialog();
    }

    private void initBottomSheetCmdListDialog() {
        // Needs a device from the intent, because its id is read here without a check.
        commonBottomSheetDialogGridRecyclerView = CommonBottomSheetDialogGridRecyclerView.getBottomSheetCmdListDialog(this, mCmdList, device.getDeviceId(), canAdd, true);
        // 未学习的按键先学习，学习过的直接发送
        commonBottomSheetDialogGridRecyclerView.setOnItemClickListener((cmd, position) -> {
            if (cmd.getIsStudy() == 0) {
                getPresenter().irStudy(cmd);
            } else if (cmd.getIsStudy() == 1) {
                getPresenter().controlDevice(device.getDeviceId(), cmd);
            }
        });
        // Saves the same list object the sheet edits, so additions made in the sheet are included.
        commonBottomSheetDialogGridRecyclerView.setOnSaveClickListener(() -> getPresenter().saveCmdList(device, mCmdList));
        commonBottomSheetDialogGridRecyclerView.setOnStudyClickListener(cmd -> getPresenter().irStudy(cmd));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The more key only opens the sheet and sends nothing.
        if (id == R.id.tvMore) {
            commonBottomSheetDialogGridRecyclerView.show();
            return;
        }
        // 除“关”以外的按键都会开机
        if (id == R.id.tvOn) {
            cmdPower = 1;
        } else if (id == R.id.tvOff) {
            cmdPower = 0;
        } else if (id == R.id.tvModel) {
            cmdPower = 1;
            switchModel();
        } else if (id == R.id.tvWindSpeed) {
            cmdPower = 1;
            switchWindSpeed();
        } else if (id == R.id.tvTempUp) {
            cmdPower = 1;
            setTemp(true);
        } else if (id == R.id.tvTempDown) {
            cmdPower = 1;
            setTemp(false);
        }
        // Must run before sending, because switchModel, switchWindSpeed and setTemp do not rebuild
        // cmd.
        updateUI();
        // For example, from the default state a tvTempUp tap gives power 1 and temperature 27, so
        // "000001000127" is passed to cmdAirconditioner. A tvOff tap from the default gives
        // "000001000026".
        getPresenter().sendCmd(device.getDeviceId(), brandId, deviceTypeId, brandCode, "1", CmdUtil.cmdAirconditioner(cmd));
    }

    @Override
    public void onSaveCmdList(int status, int cmdCount, int studyCount, boolean resultBoolean) {
        super.onSaveCmdList(status, cmdCount, studyCount, resultBoolean);
        if (resultBoolean) {
            // The progress shown by saveCmdList is dismissed only on success.
            dismissProgress(null);
        }
    }

    /**
     * 学习成功后把同名按键标为已学习
     */
    @Override
    public void onStudySuccess(int status, String cmdName, int retId) {
        super.onStudySuccess(status, cmdName, retId);
        // A failed learn only shows the base toast, and no key changes.
        if (status != 0) {
            return;
        }
        for (int i = 0; i < mCmdList.size(); i++) {
            DeviceControlCmd cmd = mCmdList.get(i);
            // Calling equals on cmdName tolerates keys with a null name, but cmdName itself must
            // not be null. Only the first matching key is marked and redrawn.
            if (cmdName.equals(cmd.getCmdName())) {
                cmd.setIsStudy(1);
                commonBottomSheetDialogGridRecyclerView.getIRCmdListAdapter().notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void onGetCmdList(List<DeviceControlCmd> cmdList, boolean isSHowBottomSheet) {
        super.onGetCmdList(cmdList, isSHowBottomSheet);
        // Redraws the whole grid after the base has replaced the list contents in place.
        commonBottomSheetDialogGridRecyclerView.getIRCmdListAdapter().notifyDataSetChanged();
    }
}

/*
 * Drives an IPTV-box remote screen. Taps on the base class's keys, fan pad and channel controls
 * each send one code-library command through the presenter. A bottom-sheet grid built over
 * mCmdList holds the device's custom commands. A grid tap learns a command whose isStudy is 0 or
 * sends it if it is 1, and saving posts the whole list. Presenter replies come back through the
 * View callbacks overridden here, and onStudySuccess updates mCmdList in place.
 */
package com.dorvivo.modulesmart.ircodelib.ui.control;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.message.core.BaseMsg;
import com.fentezo.common.util.CmdUtil;
import com.fentezo.common.widgets.FanView;
import com.google.gson.Gson;
import com.dorvivo.modulesmart.dialog.CommonBottomSheetDialogGridRecyclerView;
import com.dorvivo.modulesmart.ircodelib.ui.IRCodeLibBase.IRCodeLib_BaseIPTVActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络机顶盒遥控器：按键即发送码库指令；“更多”中可添加、学习、发送和保存自定义按键
 */
public class IRCodeLib_IPTVControlActivity extends IRCodeLib_BaseIPTVActivity {

    /**
     * 在子类初始化布局文件之前，优先为子类初始化一些数据
     */
    @Override
    protected void beforeInitView() {
        // canAdd is handed to the bottom sheet and also gates the save listener below, so it must
        // be set before initBottomSheetCmdListDialog runs.
        canAdd = true;
        // The list is created only when absent, so an existing list is kept; the bottom sheet and
        // onStudySuccess both need it non-null.
        if (mCmdList == null) {
            mCmdList = new ArrayList<>();
        }
    }

    @Override
    protected void doRelease() {
        // The null check keeps release from throwing if the list was never created.
        if (mCmdList != null) {
            mCmdList.clear();
        }
    }

    @Override
    protected void generateDefaultData() {

    }

    @Override
    protected void doInitSelfView() {
        // The bottom sheet is built after the base view setup and reads device.getDeviceId(), so
        // device must be set by now or this throws.
        super.doInitSelfView();
        initBottomSheetCmdListDialog();
    }

    @Override
    protected void doRefreshUi() {
        super.doRefreshUi();
    }

    @Override
    protected void initBottomSheetCmdListDialog() {
        super.initBottomSheetCmdListDialog();
        // mCmdList is the grid's data, and the last argument is true here, while the set-condition
        // screens pass false.
        commonBottomSheetDialogGridRecyclerView = CommonBottomSheetDialogGridRecyclerView.getBottomSheetCmdListDialog(this, mCmdList, device.getDeviceId(), canAdd, true);
        commonBottomSheetDialogGridRecyclerView.setOnItemClickListener((cmd, position) -> {
            // isStudy 0 sends a learn request for the tapped command, 1 sends its learned code,
            // and any other value does nothing.
            if (cmd.getIsStudy() == 0) {
                getPresenter().irStudy(cmd);
            } else if (cmd.getIsStudy() == 1) {
                getPresenter().controlDevice(device.getDeviceId(), cmd);
            }
        });
        commonBottomSheetDialogGridRecyclerView.setOnSaveClickListener(() -> {
            // The whole current list is passed, learned or not; nothing is sent when canAdd is
            // false or device is null.
            if (canAdd) {
                if (device != null) {
                    getPresenter().saveCmdList(device, mCmdList);
                }
            }
        });
        // The study action calls irStudy without checking isStudy, so an already learned command
        // can be learned again.
        commonBottomSheetDialogGridRecyclerView.setOnStudyClickListener((cmd) -> {
            getPresenter().irStudy(cmd);
        });
    }

    @Override
    public void onSaveCmdList(int status, int cmdCount, int studyCount, boolean resultBoolean) {
        super.onSaveCmdList(status, cmdCount, studyCount, resultBoolean);
        // Progress is dismissed only on success; on failure nothing here dismisses it.
        if (resultBoolean) {
            dismissProgress(null);
        }
    }

    @Override
    public void onGetCmdList(List<DeviceControlCmd> cmdList, boolean isSHowBottomSheet) {
        super.onGetCmdList(cmdList, isSHowBottomSheet);
    }

    /*********************操作红外按钮*************************/

    /**
     * 开始学习的回调
     *
     * @param status 请求状态
     * @param cmdName 学习成功的指令名称
     * @param retId  请求编号
     */
    @Override
    public void onStudySuccess(int status, String cmdName, int retId) {
        // The gateway status is not checked here; the list below is updated whatever status came
        // back.
        super.onStudySuccess(status, cmdName, retId);
        // Only the first command whose name equals cmdName is marked learned, and only its row is
        // redrawn. A command with a null name throws here.
        for (int i = 0; i < mCmdList.size(); i++) {
            DeviceControlCmd cmd = mCmdList.get(i);  //本地数据源更新
            if (cmd.getCmdName().equals(cmdName)) {
                cmd.setIsStudy(1);
                commonBottomSheetDialogGridRecyclerView.getIRCmdListAdapter().notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * @param s 服务器返回的 JSON 消息
     */
    @Override
    public void onSendSuccess(String s) {
        super.onSendSuccess(s);
        // Parsing throws if s is not valid JSON, and intValue throws if the reply has no status.
        new Gson().fromJson(s, BaseMsg.class).getStatus().intValue();
    }



    /**
     * brandId, deviceTypeId and brandCode come from base fields, and type_id is always the string
     * "1".
     */
    private void sendCmd(){
        String typeId = "1";
        getPresenter().sendCmd(device.getDeviceId(), brandId, deviceTypeId, brandCode, typeId, CmdUtil.cmdAirconditioner(cmd));
    }

    @Override
    protected void clickView() {
        // super runs before sendCmd, so whatever the base stores in cmd for this tap is what gets
        // sent.
        super.clickView();
        sendCmd();
    }

    @Override
    protected void clickFanView(FanView.Position position) {
        // Same order as clickView: the base handles the fan position first, then the current cmd
        // is sent.
        super.clickFanView(position);
        sendCmd();
    }

    @Override
    protected void clickPinDao() {
        // The channel control follows the same pattern: base first, then one send.
        super.clickPinDao();
        sendCmd();
    }

}

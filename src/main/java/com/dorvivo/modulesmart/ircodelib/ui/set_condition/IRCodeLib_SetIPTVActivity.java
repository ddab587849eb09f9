/*
 * Lets the user choose an IPTV remote button as a condition and hands the choice back to the
 * calling screen instead of sending it. Each remote button handler runs its base handler and then
 * at once packs brand, device type, brand code, cmd and text into a "deviceStatus" JSON extra and
 * finishes with result code 2000. Picking a learned entry from the bottom sheet returns only that
 * entry's name and index instead. mCmdList is created in beforeInitView so the sheet built in
 * doInitSelfView has a list to show, and doRelease empties it.
 */
package com.dorvivo.modulesmart.ircodelib.ui.set_condition;

import android.content.Intent;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.common.widgets.FanView;
import com.fentezo.uilibs.utils.ToastUtil;
import com.google.gson.JsonObject;
import com.dorvivo.modulesmart.dialog.CommonBottomSheetDialogGridRecyclerView;
import com.dorvivo.modulesmart.ircodelib.ui.IRCodeLibBase.IRCodeLib_BaseIPTVActivity;

import java.util.ArrayList;
import java.util.List;

public class IRCodeLib_SetIPTVActivity extends IRCodeLib_BaseIPTVActivity {

    @Override
    protected void beforeInitView() {
        // canAdd false goes to the sheet builder, and no save listener is registered on this
        // screen.
        canAdd = false;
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
    protected void generateDefaultData() {

    }

    @Override
    protected void doInitSelfView() {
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
        // The last argument is false here, unlike the true passed by the TV control screen.
        commonBottomSheetDialogGridRecyclerView = CommonBottomSheetDialogGridRecyclerView.getBottomSheetCmdListDialog(this, mCmdList, device.getDeviceId(), canAdd, false);
        commonBottomSheetDialogGridRecyclerView.setOnItemClickListener((cmd, position) -> {
            // An unlearned entry (isStudy 0) only shows a toast, a learned one (1) is returned to
            // the caller, and other values are ignored.
            if (cmd.getIsStudy() == 0) {
                ToastUtil.getInstance().showToast(getApplicationContext(), "请学习该按钮");
            } else if (cmd.getIsStudy() == 1) {
                onIRStudyCmdClick(cmd);
            }
        });
    }

    @Override
    public void onSaveCmdList(int status, int cmdCount, int studyCount, boolean resultBoolean) {
        super.onSaveCmdList(status, cmdCount, studyCount, resultBoolean);
        if (resultBoolean) {
            // The progress indicator is dismissed here only when the save result is true.
            dismissProgress(null);
        }
    }

    @Override
    public void onGetCmdList(List<DeviceControlCmd> cmdList, boolean isSHowBottomSheet) {
        super.onGetCmdList(cmdList, isSHowBottomSheet);
    }


    /*********************操作红外按钮*************************/

    @Override
    protected void clickView() {
        super.clickView();
        // One press ends the screen. The base handler runs first, and onIRCodeLibCmdClick then
        // reads cmd and text, so swapping these two calls would return values from before the
        // press.
        onIRCodeLibCmdClick();
    }

    @Override
    protected void clickFanView(FanView.Position position) {
        super.clickFanView(position);
        onIRCodeLibCmdClick();
    }

    @Override
    protected void clickPinDao() {
        super.clickPinDao();
        onIRCodeLibCmdClick();
    }


    /**
     * 选中红外指令列表中的指令，直接跳转到上一页
     */
    private void onIRStudyCmdClick(DeviceControlCmd cmd) {
        // The result holds only name and index, not brand or cmd, so callers must handle two JSON
        // shapes under the same extra.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", cmd.getCmdName());
        jsonObject.addProperty("index", cmd.getCmdIndex());
        Intent intent = new Intent();
        intent.putExtra("deviceStatus", jsonObject.toString());
        setResult(2000, intent);
        finish();
    }

    /**
     * 确定右上角文字添加，并跳转回前一页面
     */
    private void onIRCodeLibCmdClick() {
        if (device != null) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("brand", device.getBrandId());
            jsonObject.addProperty("device_type", device.getDeviceTypeId());
            jsonObject.addProperty("brand_code", device.getBrandCode());
            jsonObject.addProperty("type_id", "1");
            // cmd and text come from the base class, and resultStr carries text unchanged, unlike
            // the air-conditioner screen, which builds it from labels.
            jsonObject.addProperty("cmd", cmd);
            jsonObject.addProperty("resultStr", text);
            Intent intent = new Intent();
            intent.putExtra("deviceStatus", jsonObject.toString());
            setResult(2000, intent);
            finish();
        } else {
            // Without a device nothing is returned and the screen stays open.
            ToastUtil.getInstance().showToast(getApplicationContext(), "Device is null !");
        }
    }

}

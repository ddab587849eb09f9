/*
 * Lets the user pick an air-conditioner state as a condition and returns it to the calling screen
 * instead of sending it to the device. If the launching intent carries a "deviceStatus" JSON with
 * a "cmd" string, parseCmd loads it into the wind speed, mode, control mode, power and temperature
 * fields before updateUI runs. Each button in onClick adjusts those fields, rebuilds cmd with
 * appendCmd and shows a summary line. The "确定" action then packs brand, type and cmd into a JSON
 * result, while picking a learned sheet entry returns that command's name and index. Both paths
 * finish with result code 2000 and a "deviceStatus" extra.
 */
package com.dorvivo.modulesmart.ircodelib.ui.set_condition;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.common.util.StringUtil;
import com.fentezo.uilibs.utils.ToastUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorvivo.modulesmart.R;
import com.dorvivo.modulesmart.dialog.CommonBottomSheetDialogGridRecyclerView;
import com.dorvivo.modulesmart.ircodelib.ui.IRCodeLibBase.IRCodeLib_BaseAirConditionerActivity;

import java.util.ArrayList;
import java.util.List;

public class IRCodeLib_SetAirConditionerActivity extends IRCodeLib_BaseAirConditionerActivity {

    private CommonBottomSheetDialogGridRecyclerView commonBottomSheetDialogGridRecyclerView;
    /**
     * Stays null when the intent had no "deviceStatus" or an empty one; doRefreshUi checks for
     * null before reading it.
     */
    private JsonObject deviceStatus;      //获取当前设备的状态
    /**
     * Made visible with the chosen state by every onClick except the tvMore button.
     */
    private TextView tvCmdResult;

    @Override
    protected void beforeInitView() {
        // canAdd false is passed to the sheet builder, and unlike the TV control screen no save
        // listener is registered here.
        canAdd = false;
        if (mCmdList == null) {
            mCmdList = new ArrayList<>();
        }
        String status = getIntent().getStringExtra("deviceStatus");
        if (!TextUtils.isEmpty(status)) {
            // parseString throws on text that is not JSON, and getAsJsonObject throws when the
            // value is not an object, for example a JSON array.
            deviceStatus = JsonParser.parseString(status).getAsJsonObject();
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
        // cmd is rebuilt only in onClick here, so confirming before any button press returns the
        // value cmd had when the screen opened.
        addRightText("确定", view -> onIRCodeLibCmdClick());
        initBottomSheetCmdListDialog();
        tvCmdResult = findViewById(R.id.tvCmdResult);
    }

    @Override
    protected void doRefreshUi() {
        setTitle(device.getDeviceName());
        if (deviceStatus != null) {     //解析设备的状态
            // Only a present "cmd" member is parsed; otherwise the fields keep their base-class
            // values, and updateUI runs in either case.
            if (deviceStatus.get("cmd") != null)
                parseCmd(deviceStatus.get("cmd").getAsString());
        }
        updateUI();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Off sets power to 0, and every other setting button forces power to 1 before changing
        // mode, wind speed or temperature, so adjusting any setting also turns the condition on.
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
        } else if (id == R.id.tvMore) {
            // tvMore only opens the sheet and returns early, so cmd and the summary text are left
            // untouched.
            commonBottomSheetDialogGridRecyclerView.show();
            return;
        }
        // cmd is rebuilt from the updated fields after each change, and the summary below is built
        // from the on-screen labels of the same state.
        cmd = appendCmd();
        tvCmdResult.setVisibility(View.VISIBLE);
        if (cmdPower == 0) {
            tvCmdResult.setText("设置空调状态为：关");
        } else if (cmdPower == 1) {
            // The text lists the wind speed, mode and temperature labels in that order, separated
            // by spaces, with "℃" after the temperature; a power value other than 0 or 1 leaves
            // the previous text.
            tvCmdResult.setText(String.format("设置空调状态为：%s %s %s℃", tvWindSpeedShow.getText().toString(), tvModelShow.getText().toString(), tvTEMPShow.getText().toString()));
        }
    }

    private void initBottomSheetCmdListDialog() {
        // The last argument is false here, whereas the TV control screen passes true; this sheet
        // only returns learned entries to the caller.
        commonBottomSheetDialogGridRecyclerView = CommonBottomSheetDialogGridRecyclerView.getBottomSheetCmdListDialog(this, mCmdList, device.getDeviceId(), canAdd, false);
        commonBottomSheetDialogGridRecyclerView.setOnItemClickListener((cmd, position) -> {
            // isStudy 0 shows a toast asking the user to learn the button first, 1 returns the
            // command to the caller, and any other value does nothing.
            if (cmd.getIsStudy() == 0) {
                ToastUtil.getInstance().showToast(getApplicationContext(), "请学习该按钮");
            } else if (cmd.getIsStudy() == 1) {
                onIRStudyCmdClick(cmd);
            }
        });
    }

    @Override
    public void onGetCmdList(List<DeviceControlCmd> cmdList, boolean isSHowBottomSheet) {
        super.onGetCmdList(cmdList, isSHowBottomSheet);
    }

    /**
     * 解析指令并更新本地指令
     */
    private void parseCmd(String cmd) {
        if (!TextUtils.isEmpty(cmd)) {
            // Array index 0 is skipped, and indexes 1 to 5 become wind speed, mode, control mode,
            // power and temperature. An array with fewer than six entries or a non-numeric entry
            // throws, while an empty or null string leaves every field unchanged.
            String[] cmdArr = StringUtil.strToStrArr(cmd, 2);
            cmdWindSpeed = Integer.parseInt(cmdArr[1]);
            cmdMode = Integer.parseInt(cmdArr[2]);
            cmdControlMode = Integer.parseInt(cmdArr[3]);
            cmdPower = Integer.parseInt(cmdArr[4]);
            cmdTemp = Integer.parseInt(cmdArr[5]);
        }
    }

    /*********************操作红外按钮*************************/

    /**
     * 选中红外指令列表中的指令，直接跳转到上一页
     */
    private void onIRStudyCmdClick(DeviceControlCmd cmd) {
        // Only the name and index of the chosen command are returned, with no brand or cmd, so the
        // caller gets a different JSON shape than from onIRCodeLibCmdClick.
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
            // type_id is the literal "1", the same type id that sendCmd uses on the TV control
            // screen.
            jsonObject.addProperty("type_id", "1");
            jsonObject.addProperty("cmd", cmd);
            // resultStr is a readable summary: "关" for power 0, or the three labels joined by
            // spaces plus "℃" for power 1; any other power value leaves it out of the JSON.
            if (cmdPower == 0) {
                jsonObject.addProperty("resultStr", "关");
            } else if (cmdPower == 1) {
                jsonObject.addProperty("resultStr", tvWindSpeedShow.getText().toString() + " " + tvModelShow.getText().toString() + " " + tvTEMPShow.getText().toString() + "℃");
            }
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

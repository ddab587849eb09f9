/*
 * Holds the air conditioner state as five integers and turns it into the six-field command string
 * stored in cmd. switchModel, switchWindSpeed and setTemp change one value and its label only.
 * Subclasses then call updateUI to rebuild cmd and redraw every label and both power buttons.
 * appendCmd clamps mode, wind speed and temperature into range before formatting.
 */
package com.dorvivo.modulesmart.ircodelib.ui.IRCodeLibBase;

import android.view.View;
import android.widget.TextView;

import com.dorvivo.modulesmart.R;

import java.util.Locale;

/**
 * 码库空调：电源、模式、风速和温度组成一条状态指令。
 * cmd 为 6 段两位数字：00、风速、模式、控制方式、电源、温度，如 000201000126（中风、制冷、开、26℃）
 */
public abstract class IRCodeLib_BaseAirConditionerActivity extends IRCodeLib_BaseActivity implements View.OnClickListener {

    /**
     * 模式 0~4
     */
    protected static final String[] MODE_NAMES = {"自动", "制冷", "除湿", "送风", "制热"};
    /**
     * 风速 0~3
     */
    protected static final String[] WIND_SPEED_NAMES = {"自动", "低风", "中风", "高风"};
    /**
     * Bounds shared by setTemp and appendCmd.
     */
    protected static final int MIN_TEMP = 16;
    protected static final int MAX_TEMP = 30;

    /**
     * 1 开，0 关
     */
    protected int cmdPower = 1;
    /**
     * Index into MODE_NAMES. The default 1 is 制冷, so the default state builds "000001000126".
     */
    protected int cmdMode = 1;
    /**
     * Index into WIND_SPEED_NAMES. The default 0 is 自动.
     */
    protected int cmdWindSpeed = 0;
    /**
     * 控制方式，整体状态指令为 0
     */
    protected int cmdControlMode = 0;
    /**
     * Starting temperature, which lies inside MIN_TEMP to MAX_TEMP.
     */
    protected int cmdTemp = 26;

    protected TextView tvModelShow;
    protected TextView tvWindSpeedShow;
    /**
     * 只显示温度数字，单位在布局中
     */
    protected TextView tvTEMPShow;

    @Override
    protected int getLayoutId() {
        return R.layout.smart_activity_ircodelib_ac;
    }

    @Override
    protected void doInitSelfView() {
        tvModelShow = findViewById(R.id.tvModelShow);
        tvWindSpeedShow = findViewById(R.id.tvWindSpeedShow);
        tvTEMPShow = findViewById(R.id.tvTEMPShow);
        for (int id : new int[]{R.id.tvOn, R.id.tvOff, R.id.tvModel, R.id.tvWindSpeed, R.id.tvTempUp,
                R.id.tvTempDown, R.id.tvMore}) {
            findViewById(id).setOnClickListener(this);
        }
        // Builds cmd from the defaults so a valid command exists before the first tap.
        cmd = appendCmd();
    }

    @Override
    protected void doRefreshUi() {
        updateUI();
    }

    /**
     * 按当前状态显示模式、风速和温度，并据此重新生成 cmd
     */
    protected void updateUI() {
        // cmd is rebuilt first because appendCmd also clamps mode and wind speed, which keeps the
        // two array lookups below in range.
        cmd = appendCmd();
        tvModelShow.setText(MODE_NAMES[cmdMode]);
        tvWindSpeedShow.setText(WIND_SPEED_NAMES[cmdWindSpeed]);
        tvTEMPShow.setText(String.valueOf(cmdTemp));
        findViewById(R.id.tvOn).setSelected(cmdPower == 1);
        findViewById(R.id.tvOff).setSelected(cmdPower == 0);
    }

    /**
     * 模式依次循环：自动、制冷、除湿、送风、制热
     */
    protected void switchModel() {
        // Wraps from the last mode back to the first: 4 becomes (4 + 1) % 5 = 0. cmd is not
        // updated here, so updateUI must follow.
        cmdMode = (cmdMode + 1) % MODE_NAMES.length;
        tvModelShow.setText(MODE_NAMES[cmdMode]);
    }

    /**
     * 风速依次循环：自动、低风、中风、高风
     */
    protected void switchWindSpeed() {
        // Wraps 3 back to 0. Like switchModel, it leaves cmd unchanged.
        cmdWindSpeed = (cmdWindSpeed + 1) % WIND_SPEED_NAMES.length;
        tvWindSpeedShow.setText(WIND_SPEED_NAMES[cmdWindSpeed]);
    }

    /**
     * 温度加减 1℃，限于 16~30℃
     */
    protected void setTemp(boolean up) {
        // Clamped at both ends: 30 up stays 30 and 16 down stays 16.
        cmdTemp = Math.max(MIN_TEMP, Math.min(MAX_TEMP, cmdTemp + (up ? 1 : -1)));
        tvTEMPShow.setText(String.valueOf(cmdTemp));
    }

    /**
     * 按当前状态拼出 cmd；超出范围的值先收回范围内
     */
    protected String appendCmd() {
        // Out-of-range values are written back to the fields. For example, cmdMode 7 becomes 4 and
        // cmdTemp 10 becomes 16.
        cmdMode = Math.max(0, Math.min(MODE_NAMES.length - 1, cmdMode));
        cmdWindSpeed = Math.max(0, Math.min(WIND_SPEED_NAMES.length - 1, cmdWindSpeed));
        cmdTemp = Math.max(MIN_TEMP, Math.min(MAX_TEMP, cmdTemp));
        // Each field is zero-padded to two digits, and a fixed locale keeps the output independent
        // of the device locale. Wind 3, mode 4, control 0, power 0 and temperature 18 give
        // "000304000018".
        return String.format(Locale.CHINA, "%02d%02d%02d%02d%02d%02d",
                0, cmdWindSpeed, cmdMode, cmdControlMode, cmdPower, cmdTemp);
    }
}

/*
 * Reads one cat eye's PIR alarm settings by bid when the view is built, and lets each of six
 * parameters be changed through a pick list. A pick never changes a field directly. commit sends
 * all six values with the chosen one replaced, and only onAlarmParamCommit writes them back before
 * refreshUi redraws. The on/off switch is sent separately through enableAlarm and applied in
 * onAlarmSwitch. Sense time and capture count are held as real numbers and mapped to list rows
 * with indexOf; the other four are held as row positions.
 */
package com.dorvivo.product.cateye.edit;

import android.os.Bundle;
import android.widget.TextView;

import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeAlarmParam;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.listdialog.DialogListItem;
import com.fentezo.uilibs.dialog.listdialog.ListCenterDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.dorvivo.R;
import com.dorvivo.product.cateye.contract.CatEyePirContract;
import com.dorvivo.product.cateye.ptr.CatEyePirPtr;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通猫眼的人体侦测（PIR）报警设置：布防开关，侦测时间、灵敏度、报警铃声、音量、抓拍张数、抓拍格式。
 * 六项参数一起读写，改一项时其余按当前值一并提交，设备确认后才更新显示。
 * 打开时带 "bid"（猫眼账号，设置按它发出）。
 */
public class CatEyePirActivity extends BaseMvpActivity<CatEyePirContract.Ptr> implements CatEyePirContract.View {
    /**
     * Values are in seconds and the chosen string is parsed back to an int, so every entry must be
     * a numeric string; CAPTURE_NUMS follows the same rule.
     */
    private static final String[] SENSE_TIMES = {"5", "10", "15", "20"};
    private static final String[] SENSITIVITIES = {"低", "高"};
    private static final String[] RINGTONES = {"静音", "嘟嘟声", "报警声", "尖啸声"};
    /**
     * The row position equals the volume value, 0 to 6.
     */
    private static final String[] VOLUMES = {"0", "1", "2", "3", "4", "5", "6"};
    private static final String[] CAPTURE_NUMS = {"1", "3", "5"};
    private static final String[] FORMATS = {"照片", "录像"};

    private String catEyeBid;
    private boolean alarmEnable;
    /**
     * This default and captureNum's default of 1 match the first entries of SENSE_TIMES and
     * CAPTURE_NUMS until onAlarmSettings replaces them.
     */
    private int senseTime = 5;
    private int sensitivity;
    private int ringtone;
    private int volume;
    private int captureNum = 1;
    private int format;

    private TextView mTvSwitch;
    private TextView mTvSenseTime, mTvSensitivity, mTvRingtone, mTvVolume, mTvCaptureNum, mTvFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        catEyeBid = getIntent().getStringExtra("bid");
        setContentView(R.layout.app_activity_cat_eye_pir);
        setTitle("人体侦测");
    }

    @Override
    public CatEyePirContract.Ptr bindPresenter() {
        return new CatEyePirPtr(this);
    }

    @Override
    protected void initView() {
        mTvSwitch = findViewById(R.id.tv_alarm_switch);
        mTvSenseTime = findViewById(R.id.tv_sense_time);
        mTvSensitivity = findViewById(R.id.tv_sensitivity);
        mTvRingtone = findViewById(R.id.tv_ringtone);
        mTvVolume = findViewById(R.id.tv_voice_level);
        mTvCaptureNum = findViewById(R.id.tv_photo_nums);
        mTvFormat = findViewById(R.id.tv_capture_format);
        getPresenter().getAlarmSettings(catEyeBid);
    }

    @Override
    protected void initListener() {
        // Sends the opposite of the last confirmed state; alarmEnable changes only when
        // onAlarmSwitch or onAlarmSettings arrives.
        mTvSwitch.setOnClickListener(v -> getPresenter().enableAlarm(catEyeBid, !alarmEnable));
        findViewById(R.id.ll_sense_time).setOnClickListener(v -> showChoose("侦测时间（秒）", SENSE_TIMES,
                indexOf(SENSE_TIMES, String.valueOf(senseTime)),
                which -> commit(Integer.parseInt(SENSE_TIMES[which]), sensitivity, ringtone, volume, captureNum, format)));
        findViewById(R.id.ll_sensitivity).setOnClickListener(v -> showChoose("灵敏度", SENSITIVITIES, sensitivity,
                which -> commit(senseTime, which, ringtone, volume, captureNum, format)));
        findViewById(R.id.ll_ringtone).setOnClickListener(v -> showChoose("报警铃声", RINGTONES, ringtone,
                which -> commit(senseTime, sensitivity, which, volume, captureNum, format)));
        findViewById(R.id.ll_voice_level).setOnClickListener(v -> showChoose("报警音量", VOLUMES, volume,
                which -> commit(senseTime, sensitivity, ringtone, which, captureNum, format)));
        findViewById(R.id.ll_photo_nums).setOnClickListener(v -> showChoose("抓拍张数", CAPTURE_NUMS,
                indexOf(CAPTURE_NUMS, String.valueOf(captureNum)),
                which -> commit(senseTime, sensitivity, ringtone, volume, Integer.parseInt(CAPTURE_NUMS[which]), format)));
        findViewById(R.id.ll_capture_format).setOnClickListener(v -> showChoose("抓拍格式", FORMATS, format,
                which -> commit(senseTime, sensitivity, ringtone, volume, captureNum, which)));
    }

    @Override
    protected void refreshUi() {
        mTvSwitch.setSelected(alarmEnable);
        mTvSwitch.setText(alarmEnable ? "已开启" : "已关闭");
        mTvSenseTime.setText(senseTime + "秒");
        mTvSensitivity.setText(nameOf(SENSITIVITIES, sensitivity));
        mTvRingtone.setText(nameOf(RINGTONES, ringtone));
        mTvVolume.setText(String.valueOf(volume));
        mTvCaptureNum.setText(String.valueOf(captureNum));
        mTvFormat.setText(nameOf(FORMATS, format));
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * The single path for parameter changes; the fields stay unchanged until the device confirms
     * through onAlarmParamCommit.
     */
    private void commit(int senseTime, int sensitivity, int ringtone, int volume, int captureNum, int format) {
        getPresenter().setAlarmParam(catEyeBid, senseTime, sensitivity, ringtone, volume, captureNum, format);
    }

    private static String nameOf(String[] names, int index) {
        // An out-of-range value is shown as its number instead of throwing; for example, ringtone
        // 6 shows "6".
        return index >= 0 && index < names.length ? names[index] : String.valueOf(index);
    }

    private static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        // -1 means not found, and showChoose then checks no row.
        return -1;
    }

    private void showChoose(String title, String[] names, int checked, OnChoose onChoose) {
        List<DialogListItem> items = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            items.add(new DialogListItem(String.valueOf(i), names[i], i == checked));
        }
        ListCenterDialog dialog = PopViewHelper.getListDialog(this, title, items);
        dialog.setOnItemClickListener((d, which) -> {
            d.dismiss();
            onChoose.onChoose(which);
        });
        dialog.show();
    }

    private interface OnChoose {
        void onChoose(int which);
    }

    // 逻辑层回调

    @Override
    public void onAlarmParamCommitReq() {
        loadProgress(R.string.app_in_setting);
        addTimer();
    }

    @Override
    public void onAlarmParamCommit(int senseTime, int sensitivity, int ringtone, int volume, int captureNum, int format) {
        // Overwrites all six fields with what the callback reports, not with what was picked.
        removeTimerDismissProgress(null);
        this.senseTime = senseTime;
        this.sensitivity = sensitivity;
        this.ringtone = ringtone;
        this.volume = volume;
        this.captureNum = captureNum;
        this.format = format;
        refreshUi();
    }

    @Override
    public void onAlarmSettings(CatEyeAlarmParam alarmParam) {
        removeTimerDismissProgress(null);
        // Only 1 counts as enabled.
        alarmEnable = alarmParam.getAlarmEnable() == 1;
        senseTime = alarmParam.getSenseTime();
        sensitivity = alarmParam.getSenseSensitivity();
        ringtone = alarmParam.getRingtone();
        volume = alarmParam.getVolume();
        captureNum = alarmParam.getCaptureNum();
        format = alarmParam.getFormat();
        refreshUi();
    }

    @Override
    public void onQuery() {
        loadProgress(R.string.loading);
        addTimer();
    }

    @Override
    public void onAlarmSwitchReq() {
        loadProgress(R.string.app_in_setting);
        addTimer();
    }

    @Override
    public void onAlarmSwitch(boolean isOn) {
        removeTimerDismissProgress(null);
        // Takes the reported state rather than toggling the field.
        alarmEnable = isOn;
        refreshUi();
    }
}

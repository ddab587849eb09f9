/*
 * Shows and edits a device's human-detection alarm settings: on/off, alarm delay, sensitivity,
 * photo or video mode, burst photo count, ring tone and volume. Every device action goes through
 * wakeUpToDoAction, which checks the online cache and asks the presenter to wake the device with a
 * type code (0 query, 1 switch, 2 delay, 3 sensitivity, 4 mode or count, 5 tone, 6 volume), and
 * then runs the listener passed with that code. The presenter answers through the view callbacks,
 * which stop the timer and progress, copy the confirmed value into the fields and redraw through
 * refreshUi. The on/off state goes back to the caller with result code 2000.
 */
package com.dorvivo.product.cateye.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentezo.baselib.cache.CatEyeStatusCache;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeEEDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.listdialog.DialogListItem;
import com.fentezo.uilibs.dialog.listdialog.ListCenterDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.dorvivo.R;
import com.dorvivo.product.cateye.contract.CatEyePirEEContract;
import com.dorvivo.product.cateye.ptr.CatEyePirEEPtr;

import java.util.ArrayList;
import java.util.List;

public class BodySceneEEActivity extends BaseMvpActivity<CatEyePirEEContract.Ptr> implements CatEyePirEEContract.View {
    /**
     * Sent to the presenter to wake the device and to query its info, while catEyeBid is what
     * every setting call uses.
     */
    private String catEyeUid;
    private String catEyeBid;
    /**
     * Key for the online check in CatEyeStatusCache; if that lookup says offline, no request is
     * made.
     */
    private String catEyeMac;
    private boolean alarmEnable;
    /**
     * These defaults are shown only until onCatInfo overwrites them with the device's reported
     * values.
     */
    private int alarmDelay = 1;
    private int alarmScene = 0;
    /**
     * Codes 0, 2 and 3 mean photo mode with 1, 3 and 5 pictures; codes 1, 4 and 5 mean video, as
     * parseToSetAlarmMode maps them.
     */
    private int alarmMode = 0;
    /**
     * Only the count dialog reads this, to mark the checked entry; the count label is drawn from
     * alarmMode instead.
     */
    private int captureNum = 1;
    private int alarmTone = 1;
    private int alarmVolume = 1;

    //切换
    private ImageView mIvSceneSwitch;
    //时间
    private TextView mTvTime;
    //灵敏度
    private TextView mTvSensitivity;
    //报警模式
    private TextView mTvMode;
    //拍照数量
    private TextView mTvCount;
    //报警音色
    private TextView mTvTone;
    //声音大小
    private TextView mTvVolume;
    private LinearLayout mLlTime;
    private LinearLayout mLlSensitivity;
    private LinearLayout mLlMode;
    private LinearLayout mLlCount;
    private LinearLayout mLlTone;
    private LinearLayout mLlVolume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are stored before super.onCreate; initView reads alarmEnable and catEyeUid,
        // so they must already be set when that hook runs.
        catEyeUid = getIntent().getStringExtra("uid");
        catEyeBid = getIntent().getStringExtra("bid");
        catEyeMac = getIntent().getStringExtra("catEyeMac");
        alarmEnable = getIntent().getBooleanExtra("enable", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_body_scene);
        setTitle("智能人体侦测");
    }

    @Override
    protected void initView() {
        mIvSceneSwitch = findViewById(R.id.iv_scene_switch);
        mTvTime = findViewById(R.id.tv_alarm_time);
        mTvSensitivity = findViewById(R.id.tv_sensitivity);
        mTvMode = findViewById(R.id.tv_alarm_mode);
        mTvCount = findViewById(R.id.tv_photo_nums);
        mTvTone = findViewById(R.id.tv_alrm_ring_select);
        mTvVolume = findViewById(R.id.tv_voice_level);
        mLlTime = findViewById(R.id.ll_alarm_time);
        mLlSensitivity = findViewById(R.id.ll_sensitivity);
        mLlMode = findViewById(R.id.ll_alarm_mode);
        mLlCount = findViewById(R.id.ll_photo_nums);
        mLlTone = findViewById(R.id.ll_alrm_ring_select);
        mLlVolume = findViewById(R.id.ll_voice_level);
        // Shows the caller's passed-in state at once, before the device query below returns real
        // values.
        mIvSceneSwitch.setSelected(alarmEnable);
        // type 0: query device info
        wakeUpToDoAction(0, new IWakeUpListener() {
            @Override
            public void onWakeUp() {
                getPresenter().getCateEyeDeviceInfo(catEyeUid);
            }
        });
    }

    @Override
    protected void refreshUi() {
        mIvSceneSwitch.setSelected(alarmEnable);
        // Appends the seconds unit, so a delay of 10 reads as "10秒".
        mTvTime.setText(alarmDelay + "秒");
        // Only code 1 shows high; any other code, including unknown ones, shows low.
        mTvSensitivity.setText(alarmScene == 1 ? "高" : "低");
        // Also sets the count label, because the photo count is encoded in the alarm mode rather
        // than kept as its own value.
        parseToSetAlarmMode(alarmMode);
        // An unknown tone code leaves the label's previous text in place, since the switch has no
        // default.
        parseToSetAlarmTone(alarmTone);
        // Concatenating with an empty string turns the int into text, so volume 3 shows "3".
        mTvVolume.setText("" + alarmVolume);
    }

    private void parseToSetAlarmTone(int alarmTone) {
        switch (alarmTone) {
            case 0:
                mTvTone.setText("静音");
                break;
            case 1:
                mTvTone.setText("你是谁呀");
                break;
            case 2:
                mTvTone.setText("嘟嘟声");
                break;
            case 3:
                mTvTone.setText("报警声");
                break;
            case 4:
                mTvTone.setText("尖啸声");
                break;
            case 5:
                mTvTone.setText("您好，请按门铃");
                break;
            case 6:
                mTvTone.setText("我想死你们了");
                break;
            case 7:
                mTvTone.setText("新年快乐，恭喜发财");
                break;
        }
    }

    private void parseToSetAlarmMode(int alarmMode) {
        switch (alarmMode) {
            case 0:
                mTvMode.setText("拍照");
                mTvCount.setText("1");
                break;
            case 1:
                mTvMode.setText("录像");
                mTvCount.setText("录像不支持");
                break;
            case 2:
                mTvMode.setText("拍照");
                mTvCount.setText("3");
                break;
            case 3:
                mTvMode.setText("拍照");
                mTvCount.setText("5");
                break;
            case 4:
                mTvMode.setText("录像");
                mTvCount.setText("录像不支持");
                break;
            case 5:
                mTvMode.setText("录像");
                mTvCount.setText("录像不支持");
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListener() {
        mIvSceneSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wakeUpToDoAction(1, new IWakeUpListener() {
                    @Override
                    public void onWakeUp() {
                        // Sends the opposite of the switch's current selected state; the icon
                        // itself only flips in onAlarmSwitch once the device confirms.
                        if (mIvSceneSwitch.isSelected()) {
                            getPresenter().enableAlarm(catEyeBid, false);
                        } else {
                            getPresenter().enableAlarm(catEyeBid, true);
                        }
                    }
                });
            }
        });
        mLlTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeChoose();
            }
        });
        mLlSensitivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSensitivityChoose();
            }
        });
        mLlMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showModeChoose();
            }
        });
        mLlCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Count choice exists only in photo modes; captureNum is first resynced from the
                // mode so the dialog checks the right entry, for example mode 2 gives captureNum 3
                // and "3" is checked.
                if (alarmMode == 0 || alarmMode == 2 || alarmMode == 3) {
                    switch (alarmMode) {
                        case 0:
                            captureNum = 1;
                            break;
                        case 2:
                            captureNum = 3;
                            break;
                        case 3:
                            captureNum = 5;
                            break;
                    }
                    showCountChoose();
                } else {
                    // Video modes 1, 4 and 5 end up here and no request is made.
                    showToast("录像不支持连拍选择");
                }
            }
        });
        mLlTone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRingToneChoose();
            }
        });
        mLlVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVolumeChoose();
            }
        });
    }

    private void showVolumeChoose() {
        final List<DialogListItem> listItems = new ArrayList<>();
        // The third argument is true only for the entry equal to the current volume, so at most
        // one of the seven entries 0 to 6 is checked.
        listItems.add(new DialogListItem("0", "0", alarmVolume == 0));
        listItems.add(new DialogListItem("1", "1", alarmVolume == 1));
        listItems.add(new DialogListItem("2", "2", alarmVolume == 2));
        listItems.add(new DialogListItem("3", "3", alarmVolume == 3));
        listItems.add(new DialogListItem("4", "4", alarmVolume == 4));
        listItems.add(new DialogListItem("5", "5", alarmVolume == 5));
        listItems.add(new DialogListItem("6", "6", alarmVolume == 6));
        ListCenterDialog listDialog = PopViewHelper.getListDialog(this, "音量", listItems);
        listDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                dialog.dismiss();
                // The tag is captured before waking the device, because the request runs later in
                // the wake callback; every tag here is a numeric string, so parseInt succeeds.
                final String itemTag = listItems.get(which).getItemTag();
                wakeUpToDoAction(6, new IWakeUpListener() {
                    @Override
                    public void onWakeUp() {
                        // alarmVolume is not changed here; it updates only when
                        // onAlarmVolumeSetBack reports success.
                        getPresenter().setAlarmVolume(catEyeBid, Integer.parseInt(itemTag));
                    }
                });
            }
        });
        listDialog.show();
    }

    private void showRingToneChoose() {
        final List<DialogListItem> listItems = new ArrayList<>();
        // The tag numbers match the codes that parseToSetAlarmTone uses to draw the label, so a
        // confirmed choice shows the same name.
        listItems.add(new DialogListItem("0", "静音", alarmTone == 0));
        listItems.add(new DialogListItem("1", "你是谁呀", alarmTone == 1));
        listItems.add(new DialogListItem("2", "嘟嘟声", alarmTone == 2));
        listItems.add(new DialogListItem("3", "报警声", alarmTone == 3));
        listItems.add(new DialogListItem("4", "尖啸声", alarmTone == 4));
        listItems.add(new DialogListItem("5", "您好，请按门铃", alarmTone == 5));
        listItems.add(new DialogListItem("6", "我想死你们了", alarmTone == 6));
        listItems.add(new DialogListItem("7", "新年快乐，恭喜发财", alarmTone == 7));
        ListCenterDialog listDialog = PopViewHelper.getListDialog(this, "报警铃声", listItems);
        listDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                dialog.dismiss();
                final String itemTag = listItems.get(which).getItemTag();
                wakeUpToDoAction(5, new IWakeUpListener() {
                    @Override
                    public void onWakeUp() {
                        // The new tone is stored only when onAlarmToneSetBack reports success.
                        getPresenter().setAlarmTone(catEyeBid, Integer.parseInt(itemTag));
                    }
                });
            }
        });
        listDialog.show();
    }

    private void showCountChoose() {
        final List<DialogListItem> listItems = new ArrayList<>();
        // Tags 1, 3 and 5 are picture counts, not mode codes; they are turned into mode codes once
        // the device is awake.
        listItems.add(new DialogListItem("1", "1", captureNum == 1));
        listItems.add(new DialogListItem("3", "3", captureNum == 3));
        listItems.add(new DialogListItem("5", "5", captureNum == 5));
        ListCenterDialog listDialog = PopViewHelper.getListDialog(this, "连拍张数", listItems);
        listDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                final String itemTag = listItems.get(which).getItemTag();
                wakeUpToDoAction(4, new IWakeUpListener() {
                    @Override
                    public void onWakeUp() {
                        // capture count is sent as an alarm mode: 1 -> 0, 3 -> 2, 5 -> 3
                        int mode = 0;
                        // captureNum is set at once, before the device replies; an unmatched tag
                        // would leave mode 0, the one-picture photo mode.
                        switch (Integer.parseInt(itemTag)) {
                            case 1:
                                mode = 0;
                                captureNum = 1;
                                break;
                            case 3:
                                mode = 2;
                                captureNum = 3;
                                break;
                            case 5:
                                mode = 3;
                                captureNum = 5;
                                break;
                        }
                        // The count is sent as a mode change, so its reply arrives in
                        // onAlarmModeSetBack and redraws both mode and count labels.
                        getPresenter().setAlarmMode(catEyeBid, mode);
                    }
                });
            }
        });
        listDialog.show();
    }

    private void showModeChoose() {
        final List<DialogListItem> listItems = new ArrayList<>();
        // Only the base codes 0 (photo) and 1 (video) are offered, so choosing photo resets the
        // burst count to one picture.
        listItems.add(new DialogListItem("0", "拍照", alarmMode == 0));
        listItems.add(new DialogListItem("1", "录像", alarmMode == 1));
        ListCenterDialog listDialog = PopViewHelper.getListDialog(this, "报警模式", listItems);
        listDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                final String itemTag = listItems.get(which).getItemTag();
                wakeUpToDoAction(4, new IWakeUpListener() {
                    @Override
                    public void onWakeUp() {
                        getPresenter().setAlarmMode(catEyeBid, Integer.parseInt(itemTag));
                    }
                });
            }
        });
        listDialog.show();
    }

    private void showSensitivityChoose() {
        final List<DialogListItem> listItems = new ArrayList<>();
        // High is listed first with tag 1 and low with tag 0, matching the codes refreshUi reads.
        listItems.add(new DialogListItem("1", "高", alarmScene == 1));
        listItems.add(new DialogListItem("0", "低", alarmScene == 0));
        ListCenterDialog listDialog = PopViewHelper.getListDialog(this, "监控灵敏度", listItems);
        listDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                final String itemTag = listItems.get(which).getItemTag();
                wakeUpToDoAction(3, new IWakeUpListener() {
                    @Override
                    public void onWakeUp() {
                        getPresenter().setAlarmScene(catEyeBid, Integer.parseInt(itemTag));
                    }
                });
            }
        });
        listDialog.show();
    }

    private void showTimeChoose() {
        final List<DialogListItem> listItems = new ArrayList<>();
        // The list holds only 5 to 20 seconds; the default alarmDelay of 1 matches none of them,
        // so until a query returns no entry is checked.
        listItems.add(new DialogListItem("5", "5秒", alarmDelay == 5));
        listItems.add(new DialogListItem("10", "10秒", alarmDelay == 10));
        listItems.add(new DialogListItem("15", "15秒", alarmDelay == 15));
        listItems.add(new DialogListItem("20", "20秒", alarmDelay == 20));
        ListCenterDialog listDialog = PopViewHelper.getListDialog(this, "侦测报警时间", listItems);
        listDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                final String itemTag = listItems.get(which).getItemTag();
                wakeUpToDoAction(2, new IWakeUpListener() {
                    @Override
                    public void onWakeUp() {
                        // The tag is the delay in seconds, so choosing "15秒" sends 15.
                        getPresenter().setAlarmTime(catEyeBid, Integer.parseInt(itemTag));
                    }
                });
            }
        });
        listDialog.show();
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public CatEyePirEEContract.Ptr bindPresenter() {
        return new CatEyePirEEPtr(this);
    }

    private void wakeUpToDoAction(int type, IWakeUpListener listener) {
        // If the device is offline, an error message is shown and the listener never runs.
        if (!CatEyeStatusCache.getInstance().isOnline(catEyeMac)) {
            onErrorMsg("猫眼不在线");
            return;
        }
        // The presenter is given both the type, which it passes to onWakeUp, and the listener,
        // which sends the real request.
        getPresenter().wakeUpCatEye(catEyeUid, type, listener);
    }

    @Override
    public void onWakeUp(int type) {
        // Type 0 is the info query; every other type is a setting change and shows the "in
        // setting" text.
        if (type == 0) {
            loadProgress(R.string.loading);
        } else {
            loadProgress(R.string.app_in_setting);
        }
    }

    @Override
    public void onQuery() {
        // The timer started here is stopped in onCatInfo once the device info arrives.
        loadProgress(R.string.loading);
        addTimer();
    }

    @Override
    public void onCatInfo(CatEyeEEDeviceInfo catEyeEEDeviceInfo) {
        removeTimer();
        dismissProgress(null);
        // pir_stat 1 means enabled; any other value counts as disabled.
        alarmEnable = catEyeEEDeviceInfo.getPir_stat() == 1;
        alarmDelay = catEyeEEDeviceInfo.getLinger_alm_time();
        alarmScene = catEyeEEDeviceInfo.getAlm_sens();
        alarmMode = catEyeEEDeviceInfo.getAlm_mod();
        // Stored for the count dialog, but the count label is drawn from alm_mod in refreshUi.
        captureNum = catEyeEEDeviceInfo.getAlm_pic_num();
        alarmTone = catEyeEEDeviceInfo.getAlm_tone();
        alarmVolume = catEyeEEDeviceInfo.getAlm_vol();
        // Redraws every label at once from the fields just copied.
        refreshUi();
    }

    @Override
    public void onAlarmSwitch(boolean enable) {
        removeTimer();
        dismissProgress(null);
        // Unlike the other callbacks this one has no success flag; the given state is taken as
        // final.
        alarmEnable = enable;
        mIvSceneSwitch.setSelected(alarmEnable);
        Intent intent = new Intent();
        intent.putExtra("enable", alarmEnable);
        // The result is set right away, so the caller sees the new state however the screen is
        // closed; finish sets it again on exit.
        setResult(2000, intent);
    }

    @Override
    public void onAlarmSetReq() {
        loadProgress(R.string.app_in_setting);
        // Every setting request starts a timer here; each SetBack callback removes it before
        // handling its outcome.
        addTimer();
    }

    @Override
    public void onAlarmTimeSetBack(int seconds, boolean success) {
        // The timer and progress are cleared first, so they end whether the change worked or
        // failed.
        removeTimer();
        dismissProgress(null);
        if (success) {
            // The field is written only on success, so after a failure the labels keep showing the
            // last confirmed value.
            alarmDelay = seconds;
            refreshUi();
        } else {
            showToast("操作失败");
        }
    }

    @Override
    public void onAlarmSceneSetBack(int alarmScene, boolean success) {
        removeTimer();
        dismissProgress(null);
        if (success) {
            // The parameter has the same name as the field, so this must be used to store it.
            this.alarmScene = alarmScene;
            refreshUi();
        } else {
            showToast("操作失败");
        }
    }

    @Override
    public void onAlarmModeSetBack(int alarmMode, boolean success) {
        removeTimer();
        dismissProgress(null);
        if (success) {
            // The count label follows from this mode, so a count change confirmed through a mode
            // code shows up here as well.
            this.alarmMode = alarmMode;
            refreshUi();
        } else {
            showToast("操作失败");
        }
    }

    @Override
    public void onAlarmToneSetBack(int alarmTone, boolean success) {
        removeTimer();
        dismissProgress(null);
        if (success) {
            // Stored only after the device confirms, so the tone dialog next time checks the
            // confirmed tone.
            this.alarmTone = alarmTone;
            refreshUi();
        } else {
            showToast("操作失败");
        }
    }

    @Override
    public void onAlarmVolumeSetBack(int volume, boolean success) {
        removeTimer();
        dismissProgress(null);
        if (success) {
            // Failure only shows the failure toast and leaves the old volume in the field.
            this.alarmVolume = volume;
            refreshUi();
        } else {
            showToast("操作失败");
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // Returns the last confirmed on/off state with code 2000, so the caller gets it even if no
        // switch change was made.
        intent.putExtra("enable", alarmEnable);
        setResult(2000, intent);
        super.finish();
    }
}

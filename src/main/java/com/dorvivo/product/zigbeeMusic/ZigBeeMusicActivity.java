/*
 * Control screen for a ZigBee music device. Buttons build command payloads through
 * ZBMusicControlHelper and send them through the presenter, and status replies are parsed with
 * Gson to update the source and volume display. source and volume are cached fields where -1 means
 * unknown; both user actions and device replies write them, and refreshUi paints whatever they
 * hold. Buttons and source selection use controlDevice, while song-list and volume commands use
 * controlDeviceWithoutResp. The song picker is a bottom dialog whose dismiss handler uses the
 * songPaging flag to choose between reopening the list and sending the exit-selection command.
 */
package com.dorvivo.product.zigbeeMusic;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.BottomMusicListDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorvivo.R;
import com.dorvivo.product.zigbeeMusic.contract.ZigBeeMusicContract;
import com.dorvivo.product.zigbeeMusic.ptr.ZigBeeMusicPtr;
import com.dorvivo.product.zigbeeMusic.util.ZBMusicControlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * ZigBee 背景音乐：开关机、音源（SD卡、蓝牙、FM、AUX）、播放/暂停、上下曲、静音、选歌、音量。
 * 命令码来自 assets/music.json。选歌时设备进入选歌状态，列表一页 10 首，可上下翻页，关闭列表即退出选歌。
 * 音量拖动结束时发送，不等回复。打开时带 "device"。
 */
public class ZigBeeMusicActivity extends BaseMvpActivity<ZigBeeMusicContract.Ptr> implements ZigBeeMusicContract.View {
    /**
     * Song rows per page; showSongList labels them 歌曲1 through 歌曲10 on every page.
     */
    private static final int SONGS_PER_PAGE = 10;
    /**
     * Top of the seek bar range 0 to 15, so the progress value is sent as the volume without
     * conversion.
     */
    private static final int MAX_VOLUME = 15;
    private static final String PRE_PAGE = "上一页";
    private static final String NEXT_PAGE = "下一页";
    private static final String[] SOURCE_NAMES = {"SD卡", "蓝牙", "FM", "AUX"};

    private int deviceId;
    /**
     * -1 means unknown. refreshUi then shows 未知 and selects no source button until a value from 0
     * to 3 arrives.
     */
    private int source = -1;
    /**
     * -1 means unknown. refreshUi leaves the seek bar and its label untouched until a reply or a
     * drag sets a value of 0 or more.
     */
    private int volume = -1;

    private TextView mTvSource;
    private TextView mTvVolume;
    private SeekBar mSbVolume;
    /**
     * Indexed like SOURCE_NAMES, and that index is both the number passed to sourceCmd and the
     * value compared with the reported source.
     */
    private final TextView[] mTvSources = new TextView[SOURCE_NAMES.length];
    /**
     * 选歌列表因翻页而关闭时不退出选歌
     */
    private boolean songPaging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity requires the "device" extra; without it, device is null and getDeviceId
        // throws.
        Device device = getIntent().getParcelableExtra("device");
        deviceId = device.getDeviceId();
        setContentView(R.layout.app_activity_zigbee_music);
        setTitle(device.getDeviceName());
    }

    @Override
    public ZigBeeMusicContract.Ptr bindPresenter() {
        return new ZigBeeMusicPtr(this);
    }

    @Override
    protected void initView() {
        mTvSource = findViewById(R.id.tv_source);
        mTvVolume = findViewById(R.id.tv_volume);
        mSbVolume = findViewById(R.id.sb_volume);
        mSbVolume.setMax(MAX_VOLUME);
        mTvSources[0] = findViewById(R.id.tv_source_sd);
        mTvSources[1] = findViewById(R.id.tv_source_bt);
        mTvSources[2] = findViewById(R.id.tv_source_fm);
        mTvSources[3] = findViewById(R.id.tv_source_aux);
        // Status is queried only after the views exist, because the reply writes into them through
        // refreshUi.
        getPresenter().queryStatus(deviceId);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_power_on).setOnClickListener(v ->
                getPresenter().controlDevice(ZBMusicControlHelper.powerOnCmd(deviceId)));
        findViewById(R.id.btn_power_off).setOnClickListener(v ->
                getPresenter().controlDevice(ZBMusicControlHelper.powerOffCmd(deviceId)));
        findViewById(R.id.btn_play_pause).setOnClickListener(v ->
                getPresenter().controlDevice(ZBMusicControlHelper.playPauseCmd(deviceId)));
        findViewById(R.id.btn_pre_song).setOnClickListener(v ->
                getPresenter().controlDevice(ZBMusicControlHelper.preSongCmd(deviceId)));
        findViewById(R.id.btn_next_song).setOnClickListener(v ->
                getPresenter().controlDevice(ZBMusicControlHelper.nextSongCmd(deviceId)));
        findViewById(R.id.btn_mute).setOnClickListener(v ->
                getPresenter().controlDevice(ZBMusicControlHelper.soundOffOnCmd(deviceId)));
        // Puts the device into song-selection mode without waiting for a reply, then opens the
        // list immediately.
        findViewById(R.id.btn_choose_song).setOnClickListener(v -> {
            getPresenter().controlDeviceWithoutResp(ZBMusicControlHelper.chooseSongCmd(deviceId));
            showSongList();
        });
        for (int i = 0; i < mTvSources.length; i++) {
            final int sourceType = i;
            // source is set before the command is sent, but nothing repaints until a reply reaches
            // showStatus. That reply may then replace the value with the source the device
            // reports.
            mTvSources[i].setOnClickListener(v -> {
                source = sourceType;
                getPresenter().controlDevice(ZBMusicControlHelper.sourceCmd(deviceId, sourceType));
            });
        }
        mSbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the drag; nothing is sent to the device until the touch
                // ends.
                mTvVolume.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // One volume command is sent per drag, carrying the final position. For example,
                // dragging from 3 to 9 sends a single command with 9, and volume caches 9 for
                // later repaints.
                volume = seekBar.getProgress();
                getPresenter().controlDeviceWithoutResp(ZBMusicControlHelper.volumeCmd(deviceId, volume));
            }
        });
    }

    @Override
    protected void refreshUi() {
        // For example, source 1 shows 蓝牙 and selects the second button. A reported 4 or -1 shows
        // 未知 and selects none.
        mTvSource.setText(source >= 0 && source < SOURCE_NAMES.length ? SOURCE_NAMES[source] : "未知");
        for (int i = 0; i < mTvSources.length; i++) {
            mTvSources[i].setSelected(i == source);
        }
        // setProgress fires onProgressChanged but not onStopTrackingTouch, so a status update
        // refreshes the label without resending the volume.
        if (volume >= 0) {
            mSbVolume.setProgress(volume);
            mTvVolume.setText(String.valueOf(volume));
        }
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * 当前页的 10 首，点歌播放；翻页时重新打开列表；其余方式关闭列表都发“退出选歌”
     */
    private void showSongList() {
        // Row 0 is 上一页 and row 11 is 下一页. Song rows sit at positions 1 to 10, and that position
        // goes straight into playSongCmd, so position 1 is the first song of the page.
        List<String> rows = new ArrayList<>();
        rows.add(PRE_PAGE);
        for (int i = 1; i <= SONGS_PER_PAGE; i++) {
            rows.add("歌曲" + i);
        }
        rows.add(NEXT_PAGE);
        // The flag is reset every time the list opens, so a plain close after some paging still
        // sends the exit command.
        songPaging = false;
        // 点击行时列表先关闭再回调点击，判断放到之后执行，才能看到点击设置的翻页标记
        BottomMusicListDialog dialog = PopViewHelper.getBottomMusicListDialog(this, d -> uiHandler.post(() -> {
            if (songPaging) {
                showSongList();
            } else {
                getPresenter().controlDeviceWithoutResp(ZBMusicControlHelper.exitChooseSongCmd(deviceId));
            }
        }));
        // Paging sets the flag and sends the page command, so the following dismiss reopens the
        // list instead of exiting. A song click leaves the flag false, so the close that follows
        // sends the exit command after playSongCmd.
        dialog.setMusicList(rows).setOnMusicClickListener((position, name) -> {
            if (PRE_PAGE.equals(name)) {
                songPaging = true;
                getPresenter().controlDeviceWithoutResp(ZBMusicControlHelper.prePageCmd(deviceId));
            } else if (NEXT_PAGE.equals(name)) {
                songPaging = true;
                getPresenter().controlDeviceWithoutResp(ZBMusicControlHelper.nextPageCmd(deviceId));
            } else {
                getPresenter().controlDeviceWithoutResp(ZBMusicControlHelper.playSongCmd(deviceId, position));
            }
        });
        dialog.show();
    }

    /**
     * 回复或上报中的设备状态带 "source"、"volume" 时更新显示
     */
    private void showStatus(String jsonData) {
        // Expects a JSON object holding a "device" object with "device_status". Missing keys leave
        // the cached values alone, but a non-object root makes getAsJsonObject throw. Example:
        // {"device":{"device_status":{"volume":7}}} updates only volume.
        JsonObject device = JsonParser.parseString(jsonData).getAsJsonObject().getAsJsonObject("device");
        JsonObject status = device == null ? null : device.getAsJsonObject("device_status");
        if (status != null) {
            JsonElement sourceElement = status.get("source");
            if (sourceElement != null) {
                source = sourceElement.getAsInt();
            }
            JsonElement volumeElement = status.get("volume");
            if (volumeElement != null) {
                volume = volumeElement.getAsInt();
            }
        }
        // refreshUi runs even when nothing was parsed, so the display always reflects the cached
        // fields.
        refreshUi();
    }

    // 逻辑层回调

    @Override
    public void onQueryDeviceStatus() {
        loadProgress(R.string.loading);
    }

    /**
     * The query reply and control replies share showStatus, so both carry status in the same JSON
     * shape.
     */
    @Override
    public void onQueryBack(String controlResult) {
        dismissProgress(null);
        showStatus(controlResult);
    }

    @Override
    public void onControlReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onControlCallBack(String controlResult) {
        dismissProgress(null);
        showStatus(controlResult);
    }
}

/*
 * Runs a live video call with a cat-eye. initView registers a surface callback and calls
 * startCall, which logs in to the cat-eye server if needed and then loads the cat-eye list.
 * onCatEyeList triggers wakeUpAndCall, which fills an empty uid from catEyeMac and asks the
 * presenter to wake the device. openCall is called both from the wake-up listener and from
 * surfaceCreated, and opens the stream only once the device is woken and a surface exists;
 * whichever arrives second opens it. callId is the shared gate: audio, talk and capture do nothing
 * while it is null, and releaseResources closes the call and clears it.
 */
package com.dorvivo.product.cateye.control;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.cateye.util.FileHelper;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.OpenDoorInputDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.dorvivo.R;
import com.dorvivo.product.cateye.contract.VideoCallContract;
import com.dorvivo.product.cateye.ptr.VideoCallPtr;

import java.io.File;
import java.util.List;

/**
 * 猫眼视频通话：登录猫眼服务器、找到猫眼、唤醒猫眼，画面就绪后在 SurfaceView 上打开视频，
 * 可开关远端声音、对讲（本地录音）、抓拍、开门锁、挂断。
 * 打开时带 "catEyeUid"（可为空，由猫眼列表按 "catEyeMac" 查出）和 "catEyeMac"（猫眼名称）。
 * 抓拍保存在私有目录的 DingDong/猫眼名称/ 下，与首页的抓拍计数一致。
 */
public class VideoCallActivity extends BaseMvpActivity<VideoCallContract.Ptr> implements VideoCallContract.View {
    /**
     * Request code that afterPermissionGranted matches in order to retry switchTalk.
     */
    private static final int REQUEST_RECORD_AUDIO = 2001;
    /**
     * 唤醒到开始播放的等待时间
     */
    private static final int CALL_TIMEOUT = 15 * 1000;

    /**
     * May arrive empty. In that case wakeUpAndCall fills it from queryCatEyeInfo(catEyeMac).
     */
    private String catEyeUid;
    private String catEyeMac;
    /**
     * Stream id returned by openCall; non-null means a stream is open. It also stops openCall from
     * opening a second stream.
     */
    private String callId;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed. openCall needs it to be non-null.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * 猫眼已唤醒；唤醒和画面准备好的先后不定，两者都就绪才打开视频
     */
    private boolean wokenUp;
    /**
     * Remote sound starts on. onPlaying applies this flag to the stream once playback begins.
     */
    private boolean audioOn = true;
    private boolean talkOn;
    /**
     * Written by onGetBindDoorLock and read by openDoor right after that call.
     */
    private Device doorLock;

    private TextView mTvStatus, mTvAudio, mTvTalk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        catEyeUid = getIntent().getStringExtra("catEyeUid");
        catEyeMac = getIntent().getStringExtra("catEyeMac");
        setContentView(R.layout.app_activity_video_call);
        setTitle("视频通话");
    }

    @Override
    public VideoCallContract.Ptr bindPresenter() {
        return new VideoCallPtr(this);
    }

    @Override
    protected void initView() {
        mTvStatus = findViewById(R.id.tv_call_status);
        mTvAudio = findViewById(R.id.btn_audio);
        mTvTalk = findViewById(R.id.btn_talk);
        SurfaceView surfaceView = findViewById(R.id.sv_video);
        // Surface creation and wake-up can finish in either order. Both paths call openCall, which
        // returns early until the other one has happened.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                openCall();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Cleared so that a later openCall cannot use this surface. An open call is not
                // closed here.
                surfaceHolder = null;
            }
        });
        // Runs right after the callback is registered, so the surface may not exist yet; openCall
        // allows for this.
        startCall();
    }

    @Override
    protected void initListener() {
        mTvAudio.setOnClickListener(v -> switchAudio());
        mTvTalk.setOnClickListener(v -> switchTalk());
        findViewById(R.id.btn_capture).setOnClickListener(v -> capture());
        findViewById(R.id.btn_open_door).setOnClickListener(v -> openDoor());
        // Hang-up only finishes the activity; closeCall is issued from releaseResources.
        findViewById(R.id.btn_hang_up).setOnClickListener(v -> finish());
    }

    @Override
    protected void refreshUi() {
        // Each label names the action the next tap performs. For example, while audioOn is true
        // the audio button offers mute.
        mTvAudio.setText(audioOn ? "静音" : "开声音");
        mTvTalk.setText(talkOn ? "结束对讲" : "对讲");
        mTvTalk.setSelected(talkOn);
    }

    @Override
    protected void releaseResources() {
        // callId is cleared after closing, so a repeated call does nothing.
        if (callId != null) {
            getPresenter().closeCall(catEyeMac, callId);
            callId = null;
        }
    }

    /**
     * 未登录猫眼服务器时先登录；已登录时刷新猫眼列表，取到 uid 后唤醒并打开视频
     */
    private void startCall() {
        // Both branches reach onCatEyeList: directly through getCatEyeList, or through
        // onCatEyeLogin after logging in.
        if (getPresenter().isCatEyeLogin()) {
            getPresenter().getCatEyeList();
        } else {
            getPresenter().loginCatEyeServer(this);
        }
    }

    private void wakeUpAndCall() {
        // Looks up by name only when the uid extra was empty. For example, InCallActivity sends ""
        // when it could not resolve the caller.
        if (TextUtils.isEmpty(catEyeUid)) {
            CatEye catEye = getPresenter().queryCatEyeInfo(catEyeMac);
            if (catEye != null) {
                catEyeUid = catEye.getUid();
            }
        }
        // Checked again because the lookup may return null or an empty uid.
        if (TextUtils.isEmpty(catEyeUid)) {
            mTvStatus.setText("未找到猫眼");
            onErrorMsg("未找到猫眼");
            return;
        }
        mTvStatus.setText("正在唤醒猫眼");
        loadProgress("正在唤醒猫眼");
        // The timer starts before wakeUp, so a device that never wakes is left to the timer.
        addTimer(CALL_TIMEOUT);
        // The wake-up listener posts to the UI thread before it sets wokenUp and touches the
        // surface.
        getPresenter().wakeUp(catEyeUid, () -> runOnUiThread(() -> {
            wokenUp = true;
            openCall();
        }));
    }

    private void openCall() {
        // Returns early unless the device is woken, a surface exists, no stream is open and the
        // activity is not finishing. Example: if wake-up arrives before the surface, this returns,
        // and surfaceCreated later opens the stream.
        if (!wokenUp || surfaceHolder == null || callId != null || isFinishing()) {
            return;
        }
        callId = getPresenter().openCall(catEyeUid, surfaceHolder.getSurface());
        // A null id means opening failed. The timer is removed and the error is shown, but wokenUp
        // stays true, so a newly created surface would try again.
        if (callId == null) {
            removeTimer();
            mTvStatus.setText("视频打开失败");
            onErrorMsg("视频打开失败");
        }
    }

    private void switchAudio() {
        if (callId == null) {
            return;
        }
        audioOn = !audioOn;
        getPresenter().audioPlayEnable(callId, audioOn);
        refreshUi();
    }

    private void switchTalk() {
        if (callId == null) {
            return;
        }
        // Without the permission, talkOn is left unchanged and a request is made;
        // afterPermissionGranted then calls switchTalk again.
        if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
            requestPermission(REQUEST_RECORD_AUDIO, "对讲需要录音权限", Manifest.permission.RECORD_AUDIO);
            return;
        }
        talkOn = !talkOn;
        getPresenter().audioRecordEnable(callId, talkOn);
        refreshUi();
    }

    @Override
    protected void afterPermissionGranted(int requestCode, List<String> perms) {
        super.afterPermissionGranted(requestCode, perms);
        if (requestCode == REQUEST_RECORD_AUDIO) {
            // The repeated call checks callId and the permission again before it flips talkOn.
            switchTalk();
        }
    }

    private void capture() {
        if (callId == null) {
            return;
        }
        // Snapshots go into a folder per cat-eye, named after catEyeMac, under the app's private
        // path. mkdirs creates any missing parent folders.
        File dir = new File(FileHelper.getPrivatePackagesPath(this) + "DingDong/" + catEyeMac + "/");
        dir.mkdirs();
        // Naming files by millisecond timestamp keeps successive snapshots from overwriting each
        // other, unless two are taken in the same millisecond.
        String imagePath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
        getPresenter().capture(callId, imagePath, false);
        // The toast appears as soon as the capture request is made; no capture result is awaited
        // here.
        showToast("已抓拍");
    }

    /**
     * 优先开绑定在猫眼上的门锁，没有绑定时从全部门锁中选
     */
    private void openDoor() {
        // onGetBindDoorLock only stores its argument in doorLock, so this method decides between
        // the bound lock and all locks right after that call.
        onGetBindDoorLock(getPresenter().queryBindLock(catEyeMac));
        if (doorLock != null) {
            showPwdInput(doorLock);
        } else {
            onAllDoorLock(getPresenter().queryAllDoorLock());
        }
    }

    private void showPwdInput(Device lock) {
        OpenDoorInputDialog dialog = PopViewHelper.getOpenDoorInputDialog(this);
        dialog.setTitle("开锁：" + lock.getDeviceName());
        dialog.setOnNegativeClick(getString(R.string.cancel), (d, which) -> d.dismiss());
        dialog.setOnPositiveClick(getString(R.string.confirm), (d, which) -> {
            d.dismiss();
            // Sends the password as typed, together with the chosen lock's device id.
            getPresenter().getDoorLockCodeToOpen(lock.getDeviceId(), dialog.getEditStr());
        });
        dialog.show();
    }

    // 逻辑层回调

    @Override
    public void onCatEyeList(List<CatEye> catEyeList) {
        // Reached after a fresh login and also when already logged in. The list is not used here:
        // wakeUpAndCall looks the cat-eye up by name through the presenter.
        dismissProgress(null);
        wakeUpAndCall();
    }

    @Override
    public void onGetCatEyeListReq() {
        loadProgress(R.string.loading);
    }

    /**
     * 登录结果不论成败都会回调到这里
     */
    @Override
    public void onCatEyeLogin() {
        // The callback carries no result, so success is read back from isCatEyeLogin.
        if (getPresenter().isCatEyeLogin()) {
            getPresenter().getCatEyeList();
        } else {
            mTvStatus.setText("连接猫眼服务器失败");
            onErrorMsg("连接猫眼服务器失败");
        }
    }

    @Override
    public void onCatEyeLoginReq() {
        mTvStatus.setText("正在连接猫眼服务器");
        loadProgress("正在连接猫眼服务器");
    }

    @Override
    public void onDeviceControl(int deviceId) {
        // Per its toast, this reports that the open command was sent; onDoorLockOpenSuccess
        // reports the door itself opened.
        dismissProgress(dialog -> showToast("开锁命令已发送"));
    }

    @Override
    public void onDoorLockOpenFailed(int deviceId, String error) {
        onErrorMsg(error);
    }

    @Override
    public void onDoorLockOpenSuccess(int deviceId) {
        dismissProgress(dialog -> showToast("门已打开"));
    }

    @Override
    public void onDoorLockOpenTimeout(int deviceId) {
        onRequestTimeout();
    }

    @Override
    public void onAllDoorLock(List<Device> locks) {
        if (locks == null || locks.isEmpty()) {
            showToast("没有可开的门锁");
            return;
        }
        PopViewHelper.getBottomDoorLockListDialog(this)
                .setDoorLockList(locks)
                .setOnDoorLockClickListener((lock, position) -> showPwdInput(lock))
                .show();
    }

    @Override
    public void onGetBindDoorLock(Device device) {
        doorLock = device;
    }

    @Override
    public void onDeviceControlReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onPlayReq() {
        mTvStatus.setText("正在打开视频");
        loadProgress("正在打开视频");
    }

    /**
     * 由猫眼模块的线程回调
     */
    @Override
    public void onPlaying() {
        // Posted to the UI thread because this arrives from another thread and updates views.
        runOnUiThread(() -> {
            removeTimerDismissProgress(null);
            mTvStatus.setText("通话中");
            // Applies the audio flag to the stream that is now playing, so the sound matches the
            // button label.
            getPresenter().audioPlayEnable(callId, audioOn);
        });
    }
}

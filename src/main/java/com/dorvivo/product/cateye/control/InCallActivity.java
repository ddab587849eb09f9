/*
 * Shows the incoming cat-eye call screen and lets the user answer, hang up or open a door lock.
 * onCreate reads the caller id and the stream session id from the Intent. initView shows the raw
 * caller id, asks the presenter for the cat-eye list and registers a 60 000 ms ring timer.
 * onCatEyeList later resolves the caller to a CatEye, and answer and openDoor use that CatEye when
 * it is present. Answering and hanging up both withdraw the ring timer before finishing. Opening a
 * door tries the bound lock first, then the list of all locks, then a password dialog that sends
 * the open request.
 */
package com.dorvivo.product.cateye.control;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.OpenDoorInputDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.dorvivo.R;
import com.dorvivo.product.cateye.contract.InCallContract;
import com.dorvivo.product.cateye.ptr.InCallPtr;

import java.net.URL;
import java.util.List;

/**
 * 猫眼来电：门铃响时由 "com.smartlifev30.cateye.intent.incall" 打开，带 "uid"（来电猫眼）和 "sessionId"（视频流 id）。
 * 显示来电猫眼和门口预览图，可接听（进入视频通话）、挂断、直接开门锁；一分钟无人处理自动挂断。
 */
public class InCallActivity extends BaseMvpActivity<InCallContract.Ptr> implements InCallContract.View {
    /**
     * 60 * 1000 = 60 000 ms of ringing before ringTimeout hangs up.
     */
    private static final int RING_TIMEOUT = 60 * 1000;

    /**
     * Raw caller id from the "uid" extra, which may be a cat-eye name, bid or uid. It is used as
     * the name whenever catEye is still null.
     */
    private String callFrom;
    private String sessionId;
    /**
     * Set only in onCatEyeList when an entry matches callFrom. It stays null if the list never
     * arrives or nothing matches, which is why answer and openDoor check it.
     */
    private CatEye catEye;

    private TextView mTvName;
    private ImageView mIvPreview;

    /**
     * Kept in a field so the same Runnable instance goes to both addTimer and removeTimer.
     */
    private final Runnable ringTimeout = this::hangUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callFrom = getIntent().getStringExtra("uid");
        sessionId = getIntent().getStringExtra("sessionId");
        setContentView(R.layout.app_activity_in_call);
        setTitle("猫眼来电");
    }

    @Override
    public InCallContract.Ptr bindPresenter() {
        return new InCallPtr(this);
    }

    @Override
    protected void initView() {
        mTvName = findViewById(R.id.tv_cat_eye_name);
        mIvPreview = findViewById(R.id.iv_preview);
        // Shows the raw caller id until onCatEyeList replaces it with the nick or name.
        mTvName.setText(callFrom);
        getPresenter().getCatEyeList();
        addTimer(RING_TIMEOUT, ringTimeout);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_answer).setOnClickListener(v -> answer());
        findViewById(R.id.btn_hang_up).setOnClickListener(v -> hangUp());
        findViewById(R.id.btn_open_door).setOnClickListener(v -> openDoor());
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    private void answer() {
        removeTimer(ringTimeout);
        Intent intent = new Intent(this, VideoCallActivity.class);
        // Without a resolved cat-eye the uid is sent empty and callFrom is sent as catEyeMac.
        // VideoCallActivity then looks up the uid by that name.
        intent.putExtra("catEyeUid", catEye == null ? "" : catEye.getUid());
        intent.putExtra("catEyeMac", catEye == null ? callFrom : catEye.getName());
        startActivity(intent);
        // Finishes so the ringing screen does not remain under the video call.
        finish();
    }

    private void hangUp() {
        removeTimer(ringTimeout);
        // closeCall is skipped when there is no sessionId extra, but the activity still finishes.
        if (!TextUtils.isEmpty(sessionId)) {
            getPresenter().closeCall(sessionId);
        }
        finish();
    }

    /**
     * 优先开绑定在该猫眼上的门锁，没有绑定时从全部门锁中选
     */
    private void openDoor() {
        // queryBindLock answers synchronously, and its result goes straight into
        // onGetBindDoorLock. That method opens the password dialog for a bound lock, or otherwise
        // falls back to all locks.
        onGetBindDoorLock(getPresenter().queryBindLock(catEye == null ? callFrom : catEye.getName()));
    }

    private void showPwdInput(Device lock) {
        OpenDoorInputDialog dialog = PopViewHelper.getOpenDoorInputDialog(this);
        dialog.setTitle("开锁：" + lock.getDeviceName());
        dialog.setOnNegativeClick(getString(R.string.cancel), (d, which) -> d.dismiss());
        dialog.setOnPositiveClick(getString(R.string.confirm), (d, which) -> {
            d.dismiss();
            // The password is read from the dialog when confirm is pressed and is sent with the
            // chosen lock's device id.
            getPresenter().getDoorLockCodeToOpen(lock.getDeviceId(), dialog.getEditStr());
        });
        dialog.show();
    }

    // 逻辑层回调

    @Override
    public void onDeviceControlReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onDeviceControl(int deviceId) {
        // Per its toast, this callback reports that the open command was sent, while
        // onDoorLockOpenSuccess reports the door itself opened.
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

    /**
     * 来电预览图：catEyeId 为来电猫眼，fileId 为图片文件 id
     */
    @Override
    public void onPreview(String catEyeId, String fileId) {
        // getRecordUrl may return null, in which case the preview image is left as it is.
        URL pictureUrl = getPresenter().getRecordUrl(catEyeId, fileId);
        if (pictureUrl != null) {
            Glide.with(this).load(pictureUrl.toString()).into(mIvPreview);
        }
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
        if (device != null) {
            showPwdInput(device);
        } else {
            onAllDoorLock(getPresenter().queryAllDoorLock());
        }
    }

    /**
     * 来电方可能是猫眼的名称、账号或 uid
     */
    @Override
    public void onCatEyeList(List<CatEye> catEyeList) {
        // Compares callFrom with each entry's name, bid and uid without breaking, so the last
        // match wins. Example: if callFrom equals entry 2's bid and entry 5's uid, catEye ends up
        // as entry 5.
        for (CatEye item : catEyeList) {
            if (TextUtils.equals(callFrom, item.getName()) || TextUtils.equals(callFrom, item.getBid())
                    || TextUtils.equals(callFrom, item.getUid())) {
                catEye = item;
                // Prefers the nickname and falls back to the name when the nick is empty.
                mTvName.setText(TextUtils.isEmpty(item.getNick()) ? item.getName() : item.getNick());
            }
        }
    }
}

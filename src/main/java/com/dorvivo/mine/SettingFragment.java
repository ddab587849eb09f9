/*
 * Settings page shown as a fragment. It offers the same management rows as SettingActivity, plus
 * an About row and a logout button, and shows or hides the rows based on whether the logged-in
 * phone belongs to a householder. initView binds the views, initListener wires the clicks, and
 * refreshUI applies the role check whenever the fragment's visibility hint changes. Logout goes
 * through a confirm dialog, tells the MinePtr presenter to log out of the server, then returns to
 * ZN_LoginActivity, either by going back to an instance already open or by starting a new one.
 */
package com.dorvivo.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fentezo.uilibs.fragment.BaseMvpFragment;
import com.fentezo.uilibs.utils.ActivityManager;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.dorvivo.R;
import com.dorvivo.application.ZNApplication;
import com.dorvivo.mine.contract.MineContract;
import com.dorvivo.mine.ptr.MinePtr;
import com.dorvivo.mine.user.UserManageActivity;
import com.dorvivo.room.ui.RoomManageActivity;
import com.dorvivo.smart_community.ui.ZN_LoginActivity;
import com.dorvivo.smart_community.util.ZN_Utils;

public class SettingFragment extends BaseMvpFragment<MineContract.Ptr> implements MineContract.View {

    private LinearLayout mLlSettingUser;
    private LinearLayout mLlSettingDevice;
    private LinearLayout mLlSettingRoom;
    private LinearLayout mLlSettingScene;
    private LinearLayout mLlSettingTimer;
    private LinearLayout mLlSettingZone;
    private LinearLayout mLlSettingLinkage;
    /**
     * About entry; unlike the management rows it is shown for every role.
     */
    private ConstraintLayout mClAbout;

    @Override
    protected boolean useBaseTitle() {
        return true;
    }

    @Override
    protected void initView(View view) {
        // The title is set here in the fragment, and not by the hosting activity.
        setTitle(R.string.setting);
        mLlSettingUser = findViewById(R.id.ll_setting_user);
        mLlSettingDevice = findViewById(R.id.ll_setting_device);
        mLlSettingRoom = findViewById(R.id.ll_setting_room);
        mLlSettingScene = findViewById(R.id.ll_setting_scene);
        mLlSettingTimer = findViewById(R.id.ll_setting_timer);
        mLlSettingZone = findViewById(R.id.ll_setting_zone);
        mLlSettingLinkage = findViewById(R.id.ll_setting_linkage);
        mClAbout = findViewById(R.id.cl_about);
    }

    @Override
    protected void initData() {

    }

    /**
     * Relies on initView having filled every field first; a missing view id would make
     * setOnClickListener fail on null.
     */
    @Override
    protected void initListener() {
        mClAbout.setOnClickListener((v) -> {
            toAboutActivity();
        });

        mLlSettingUser.setOnClickListener((View view) -> {
            toUserSetting();
        });
        mLlSettingDevice.setOnClickListener((v) -> {
            toDeviceManage();
        });

        mLlSettingRoom.setOnClickListener((v) -> {
            toRoomManege();
        });
        mLlSettingScene.setOnClickListener((v) -> {
            toSceneManage();
        });
        mLlSettingTimer.setOnClickListener((v) -> {
            toTimerManager();
        });
        mLlSettingZone.setOnClickListener((v) -> {
            toZoneManage();
        });
        mLlSettingLinkage.setOnClickListener((v) -> {
            toLinkageManage();
        });
        // The logout button is not kept in a field because refreshUI never changes its visibility.
        findViewById(R.id.btn_logout).setOnClickListener((v) -> showLogoutTip());
    }

    /**
     * 联动管理
     */
    private void toLinkageManage() {
        ARouter.getInstance().build("/smart/linkage/manage").navigation();
    }

    /**
     * 防区管理
     */
    private void toZoneManage() {
        ARouter.getInstance().build("/zone/activity/zoneEdit").navigation();
    }

    /**
     * 定时器
     */
    private void toTimerManager() {
        ARouter.getInstance().build("/smart/timer/manage").navigation();
    }

    /**
     * 场景管理
     */
    private void toSceneManage() {
        ARouter.getInstance().build("/smart/scene/manage").navigation();
    }

    /**
     * 房间管理
     */
    private void toRoomManege() {
        // Uses getActivity() as the context, which is null if the fragment is detached when the
        // click arrives.
        startActivity(new Intent(getActivity(), RoomManageActivity.class));
    }

    /**
     * 设备管理
     */
    private void toDeviceManage() {
        startActivity(new Intent(getActivity(), ZigBeeDeviceManageActivity.class));
    }

    /**
     * 用户设置
     */
    private void toUserSetting() {
        startActivity(new Intent(getActivity(), UserManageActivity.class));
    }

    /**
     * 关于
     */
    private void toAboutActivity() {
        startActivity(new Intent(getContext(), AboutActivity.class));
    }

    /**
     * 退出登录
     */
    private void logout() {
        // The presenter is told first, so the server logout request goes out before the user is
        // moved back to the login screen.
        getPresenter().logoutServer();
        // A null result means no login screen was found to return to, so a new one is started;
        // otherwise the one returned to is reused and none is added.
        if (ActivityManager.getInstance().backToActivity(ZN_LoginActivity.class) == null) {
            startActivity(new Intent(getContext(), ZN_LoginActivity.class));
        }
    }

    /**
     * 退出登录提示
     */
    private void showLogoutTip() {
        // Confirmation dialog: the cancel button only closes it, and the confirm button closes it
        // and then calls logout, so no logout happens without confirming.
        PopViewHelper.getTipDialog(
                getContext(),
                getString(R.string.tip),
                "是否要退出登录？",
                getString(R.string.cancel),
                getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        logout();
                    }
                }).show();

    }

    @Override
    protected int getLayout() {
        return R.layout.app_fragment_setting;
    }

    @Override
    public MineContract.Ptr bindPresenter() {
        return new MinePtr(this);
    }

    /**
     * A ViewPager can call this before the views exist, which is why refreshUI checks its fields
     * for null before using them.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refreshUI();
    }

    /**
     * Two cases, chosen by ZN_Utils.isHouseHolder on the phone stored in the application object: a
     * householder sees all six management rows and About; anyone else sees only About among these
     * fields. The user row and logout button are left alone in both cases.
     */
    @Override
    public void refreshUI() {
        if (ZN_Utils.isHouseHolder(ZNApplication.getApplication().phone)){
            // If any field is still unbound, the method returns without doing anything and the
            // rows keep their layout visibility until a later call after initView.
            if (mLlSettingLinkage == null || mLlSettingZone == null || mLlSettingTimer == null
                    || mLlSettingDevice == null || mLlSettingRoom == null || mLlSettingScene == null || mClAbout == null){
                return;
            }
            mLlSettingLinkage.setVisibility(View.VISIBLE);
            mLlSettingZone.setVisibility(View.VISIBLE);
            mLlSettingTimer.setVisibility(View.VISIBLE);
            mLlSettingDevice.setVisibility(View.VISIBLE);
            mLlSettingRoom.setVisibility(View.VISIBLE);
            mLlSettingScene.setVisibility(View.VISIBLE);
            mClAbout.setVisibility(View.VISIBLE);
        }else{
            if (mLlSettingLinkage == null || mLlSettingZone == null || mLlSettingTimer == null
                    || mLlSettingDevice == null || mLlSettingRoom == null || mLlSettingScene == null || mClAbout == null){
                return;
            }
            mLlSettingLinkage.setVisibility(View.GONE);
            mLlSettingZone.setVisibility(View.GONE);
            mLlSettingTimer.setVisibility(View.GONE);
            mLlSettingDevice.setVisibility(View.GONE);
            mLlSettingRoom.setVisibility(View.GONE);
            mLlSettingScene.setVisibility(View.GONE);
            // About is set VISIBLE again in this branch so it stays reachable after the other rows
            // are hidden.
            mClAbout.setVisibility(View.VISIBLE);
        }
    }
}

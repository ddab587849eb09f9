/*
 * Settings screen that turns seven rows into entry points for the user, device, room, scene,
 * timer, zone and linkage management screens. Four rows open their screen through an ARouter path
 * string and three start a known activity class with an explicit Intent. initView must run before
 * initListener, because initListener calls setOnClickListener on the rows that initView looks up.
 * The screen keeps no data of its own, so refreshUi and releaseResources have nothing to do.
 */
package com.dorvivo.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fentezo.uilibs.activity.BaseActivity;
import com.dorvivo.R;
import com.dorvivo.mine.user.UserManageActivity;
import com.dorvivo.room.ui.RoomManageActivity;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {


    /**
     * Each row is looked up once in initView and used only to attach its click listener, so its id
     * must exist in app_activity_setting or initListener fails on a null row.
     */
    private LinearLayout mLlSettingUser;
    private LinearLayout mLlSettingDevice;
    private LinearLayout mLlSettingRoom;
    private LinearLayout mLlSettingScene;
    private LinearLayout mLlSettingTimer;
    private LinearLayout mLlSettingZone;
    private LinearLayout mLlSettingLinkage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_setting);
        setTitle(R.string.settings);
    }

    @Override
    protected void initView() {
        mLlSettingUser = findViewById(R.id.ll_setting_user);
        mLlSettingDevice = findViewById(R.id.ll_setting_device);
        mLlSettingRoom = findViewById(R.id.ll_setting_room);
        mLlSettingScene = findViewById(R.id.ll_setting_scene);
        mLlSettingTimer = findViewById(R.id.ll_setting_timer);
        mLlSettingZone = findViewById(R.id.ll_setting_zone);
        mLlSettingLinkage = findViewById(R.id.ll_setting_linkage);

    }

    @Override
    protected void initListener() {
        // Each listener only forwards to a private method, so changing where a row leads means
        // changing one method and not the listener.
        mLlSettingUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toUserSetting();
            }
        });

        mLlSettingDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDeviceManage();
            }
        });
        mLlSettingRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRoomManege();
            }
        });
        mLlSettingScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSceneManage();
            }
        });
        mLlSettingTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTimerManager();
            }
        });
        mLlSettingZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toZoneManage();
            }
        });
        mLlSettingLinkage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLinkageManage();
            }
        });
    }

    /**
     * 联动管理
     */
    private void toLinkageManage() {
        // Routing by path needs no compile-time reference to the target class, and the string must
        // match the target's registered route exactly. Because navigation() is given no context
        // here, ARouter starts the screen with its own context and not this activity's.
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
        // Same path as SettingFragment uses for its timer row; if the route changes, both files
        // need the new string.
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
        // Room, device and user screens are started by class instead, using this activity as the
        // context, so they open on top of the settings screen in the same task.
        startActivity(new Intent(this, RoomManageActivity.class));
    }

    /**
     * 设备管理
     */
    private void toDeviceManage() {
        startActivity(new Intent(this, ZigBeeDeviceManageActivity.class));
    }

    /**
     * 用户设置
     */
    private void toUserSetting() {
        startActivity(new Intent(this, UserManageActivity.class));
    }

    /**
     * Nothing here depends on changing state: rows are never hidden or relabelled in this class,
     * unlike SettingFragment, which hides rows by role.
     */
    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }
}

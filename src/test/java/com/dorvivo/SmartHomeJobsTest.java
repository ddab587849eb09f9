/*
 * Drives the smart-home screens end to end. Each test reaches MainActivity through the Jobs login
 * path, as the member or, via admin(), as the admin after confirming the update notice. It then
 * clicks through scenes, device control, rooms, settings, updates, devices and users, and checks
 * what the screens show once the local gateway server answers. Jobs is built in setUp and its
 * servers are stopped in tearDown. The static helpers only search views that are shown. dialog()
 * gives the latest shown dialog's root or null, and find() returns null for a null root, so
 * Jobs.until can poll for a dialog that has not appeared yet while the looper runs.
 */
package com.dorvivo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvivo.standin.GatewayServer;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The smart-home jobs, each from the smart-home screen the launcher leads to. */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeJobsTest {
    /**
     * New for each test, so each test gets fresh servers and settings.
     */
    private Jobs jobs;

    @Before
    public void setUp() throws Exception {
        jobs = new Jobs();
    }

    @After
    public void tearDown() {
        jobs.stop();
    }

    // ---- small helpers (shared with SmartHomeRulesTest)

    /** The shown view under root whose text is exactly this, else null. */
    static View find(View root, String text) {
        // A null root, as dialog() gives when no dialog is shown, ends the search, as does any
        // view that is not shown.
        if (root == null || !root.isShown()) return null;
        if (root instanceof ViewGroup) {
            // Children are searched last first, so the view drawn on top wins when two match.
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                View f = find(((ViewGroup) root).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        // Matches the whole text exactly, not a substring.
        return root instanceof TextView && text.contentEquals(((TextView) root).getText()) ? root : null;
    }

    /** Clicks the nearest clickable view holding that text. */
    static void tap(View root, String text) throws Exception {
        View v = find(root, text);
        assertNotNull("no view \"" + text + "\"", v);
        while (!(v.isClickable() && v.hasOnClickListeners())) v = (View) v.getParent();
        v.performClick();
        // Idles 0.3 s so the click's posted work runs before the next step.
        Jobs.idle(0.3);
    }

    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown yet or the latest one has been dismissed.
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    /** The texts of the shown views with that id under root. */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        // Each shown TextView with the id adds its text in layout order, which is why tests can
        // compare the result with ordered lists.
        if (root.isShown() && root.getId() == id && root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /** The grid row (or list row) holding the device name. */
    static View row(View root, String name) {
        View v = find(root, name);
        assertNotNull("no row " + name, v);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The admin's smart-home screen once the firmware update it starts by itself is confirmed. */
    static MainActivity admin(Jobs jobs) throws Exception {
        // With the admin account, the gateway announces a firmware update by itself; the notice is
        // awaited for up to 20 s and confirmed.
        MainActivity main = jobs.smartHome(GatewayServer.ADMIN_PHONE);
        Jobs.until(() -> find(dialog(), "网关正在升级，升级期间网关将断开连接，请稍后重新登录") != null, 20);
        tap(dialog(), "确定");
        return main;
    }

    /** Delivers the result of an activity started for a result back to the one that started it. */
    static void result(Activity from, Activity done) {
        // Passes the finished activity's result code and result intent to the starter, matched by
        // the intent it was started with.
        shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    // ---- the jobs

    @Test
    public void dashboardShowsBannerRoomsGridTypeFilterScenesAndTabs() throws Exception {
        // The member account, so there is no update notice to confirm.
        MainActivity main = jobs.smartHome(GatewayServer.MEMBER_PHONE);
        View home = main.findViewById(R.id.ll_device_container);
        assertEquals("室内温度:25.6℃", ((TextView) main.findViewById(R.id.tv_temperature)).getText().toString());
        assertEquals(List.of("回家", "离家"), texts(home, R.id.tv_scene_name));
        TabLayout rooms = main.findViewById(R.id.tbl_room);
        assertEquals(4, rooms.getTabCount());
        rooms.getTabAt(2).select(); // 卧室
        // Selecting tab 2 reloads the grid; the wait ends once the 客厅 room label no longer shows.
        Jobs.until(() -> !texts(home, R.id.tv_room_name).contains("客厅"), 5);
        assertTrue(texts(home, R.id.tv_device_name).contains("卧室插座"));
        // iv_type shows the device type tabs; picking 照明 must narrow the grid to exactly one
        // device.
        main.findViewById(R.id.iv_type).performClick();
        tap(main.findViewById(R.id.tab_device_type), "照明");
        Jobs.until(() -> texts(home, R.id.tv_device_name).equals(List.of("卧室调光灯")), 5);

        // The smart tab shows a pager, and the timer names are read from inside it.
        main.findViewById(R.id.nav_smart).performClick();
        Jobs.idle(1);
        assertTrue(texts(main.findViewById(R.id.vp_smart), R.id.tv_timer_name).contains("起床"));
    }

    @Test
    public void quickControlSwitchesOpensTheDoorAndOpensAControlScreen() throws Exception {
        MainActivity main = jobs.smartHome(GatewayServer.MEMBER_PHONE);
        View grid = main.findViewById(R.id.rv_device);
        // The plug starts off; each poll looks the row up again, because the item view may be
        // rebound when the new state arrives.
        TextView plug = row(grid, "卧室插座").findViewById(R.id.tv_switch);
        assertEquals("已关闭", plug.getText().toString());
        plug.performClick();
        Jobs.until(() -> "已打开".contentEquals(((TextView) row(grid, "卧室插座").findViewById(R.id.tv_switch)).getText()), 10);

        row(grid, "智能门锁").findViewById(R.id.tv_open_door).performClick(); // a password no lock user has: the lock stays shut
        ((EditText) dialog().findViewById(R.id.et_input)).setText("000000");
        dialog().findViewById(R.id.tv_positive).performClick();
        Jobs.until(() -> find(dialog(), "门锁密码错误") != null, 10);
        tap(dialog(), "确定");
        assertEquals("已上锁", ((TextView) row(grid, "智能门锁").findViewById(R.id.tv_lock_status)).getText().toString());
        row(grid, "智能门锁").findViewById(R.id.tv_open_door).performClick();
        ((EditText) dialog().findViewById(R.id.et_input)).setText("123456");
        // The right password is sent the same way, and the status text changes only after the
        // gateway's reply.
        dialog().findViewById(R.id.tv_positive).performClick();
        Jobs.until(() -> "已开锁".contentEquals(((TextView) row(grid, "智能门锁").findViewById(R.id.tv_lock_status)).getText()), 10);

        main.findViewById(R.id.iv_type).performClick();
        tap(main.findViewById(R.id.tab_device_type), "暖通");
        Jobs.until(() -> find(grid, "客厅空调") != null, 5);
        TextView ac = row(grid, "客厅空调").findViewById(R.id.tvPower);
        // The power state is read first, so the test works from either starting state and waits
        // for it to flip.
        boolean wasOn = ac.isSelected();
        ac.performClick();
        Jobs.until(() -> row(grid, "客厅空调").findViewById(R.id.tvPower).isSelected() != wasOn, 10);

        // Clicking the row itself, not its power button, starts a control activity; only the
        // started intent's class name is checked.
        row(grid, "客厅空调").performClick();
        Intent control = shadowOf(main).getNextStartedActivity();
        assertTrue(control.getComponent().getClassName(), control.getComponent().getClassName().contains("ACExtControl"));

        main.findViewById(R.id.iv_type).performClick();
        tap(main.findViewById(R.id.tab_device_type), "照明"); // the dimmable light is bound to its driver: it can be dimmed
        Jobs.until(() -> find(grid, "卧室调光灯") != null, 5);
        SeekBar dim = row(grid, "卧室调光灯").findViewById(R.id.seek_bar);
        assertTrue(dim.isEnabled());
        dim.setProgress(30);
        // setProgress does not call onStopTrackingTouch, so the end of the drag is sent by hand;
        // the wait then reads "level" for device id 2 from the status cache.
        shadowOf(dim).getOnSeekBarChangeListener().onStopTrackingTouch(dim);
        Jobs.until(() -> DeviceStatusCache.getInstance().getDeviceStatusInfo(2).getDeviceStatus().get("level").getAsInt() == 30, 10);

        main.findViewById(R.id.iv_type).performClick();
        tap(main.findViewById(R.id.tab_device_type), "全部");
        ((TabLayout) main.findViewById(R.id.tbl_room)).getTabAt(1).select(); // 客厅: the scene selector runs its scene
        RecyclerView rv = (RecyclerView) grid;
        // The scene switch is at the end of the list and only gets a view once scrolled to, so
        // each poll scrolls to the last item first.
        Jobs.until(() -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return find(grid, "情景开关") != null;
        }, 5);
        row(grid, "情景开关").findViewById(R.id.tv_execute).performClick();
        Jobs.until(() -> find(dialog(), "已执行 5/5") != null, 10);
    }

    @Test
    public void sceneRunGatewaySwitchScanToAddUserAddDeviceAndSort() throws Exception {
        // The admin account is used, since scenes and the management menus are needed.
        MainActivity main = admin(jobs);
        tap(main.findViewById(R.id.rv_scene), "回家");
        // The 回家 scene reports 4/4 here; its result dialog is closed with tv_close.
        Jobs.until(() -> find(dialog(), "已执行 4/4") != null, 10);
        dialog().findViewById(R.id.tv_close).performClick();

        // Tapping the gateway name opens a dialog naming the gateway with a management entry; it
        // is dismissed directly.
        main.findViewById(R.id.tv_gateway_name).performClick();
        Jobs.idle(1);
        assertNotNull(find(dialog(), "我的网关"));
        assertNotNull(find(dialog(), "网关管理"));
        ShadowDialog.getLatestDialog().dismiss();

        main.findViewById(R.id.iv_scan).performClick();
        Activity scanner = Jobs.next(main, 5);
        SurfaceView preview = scanner.findViewById(R.id.sv_scanner_preview);
        // Calls surfaceCreated on each callback registered on the preview's holder, by hand,
        // before a scan is fed in.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(preview.getHolder());
        // Start.camera gets a JSON payload with action 3, user name D0001 and the current time in
        // milliseconds; it must return true and the scanner must finish.
        assertTrue(Start.camera(scanner, "{\"action\":3,\"userName\":\"D0001\",\"currentTime\":" + System.currentTimeMillis() + "}"));
        assertTrue(scanner.isFinishing());
        // Handing the scan result back makes main open the add-user screen with the scanned name
        // already in its phone field.
        result(main, scanner);
        Activity addUser = Jobs.next(main, 5);
        assertEquals("D0001", ((EditText) addUser.findViewById(R.id.et_phone)).getText().toString());

        main.findViewById(R.id.iv_add_device).performClick();
        tap(dialog(), "添加设备");
        Activity groups = Jobs.next(main, 5);
        // The add-device path runs device type group, then guide, then the join screen.
        tap(groups.findViewById(R.id.rv_device_type), "开关控制器");
        Activity guide = Jobs.next(groups, 5);
        assertEquals("AddDeviceGuideActivity", guide.getClass().getSimpleName());
        guide.findViewById(R.id.btn_add).performClick(); // 开始添加 opens the join window; a joining device shows
        Activity add = Jobs.next(guide, 5);
        // The join button's text ends in S while the join window is open.
        Jobs.until(() -> ((TextView) add.findViewById(R.id.btn_net_in)).getText().toString().endsWith("S"), 10);
        tap(add.findViewById(R.id.rv_zigbee_device), "灯光");
        RecyclerView joined = add.findViewById(R.id.rv_zigbee_device);
        Jobs.until(() -> {
            joined.scrollToPosition(7); // the 灯光 group's seventh device, below the six it had
            return find(joined, "新开关灯") != null;
        }, 10);

        main.findViewById(R.id.iv_setting).performClick();
        tap(dialog(), "设备排序");
        Activity sort = Jobs.next(main, 5);
        // The sort list fills from the gateway, and the wait ends once the door lock appears in
        // it.
        Jobs.until(() -> texts(sort.findViewById(R.id.srv_device_list), R.id.tv_device_name).contains("智能门锁"), 5);
    }

    @Test
    public void aFailedGatewayReconnectLeadsToTheGatewayList() throws Exception {
        MainActivity main = jobs.smartHome(GatewayServer.MEMBER_PHONE);
        // Calls the SDK's private notifyReLoginGatewayFailed by reflection, with the gateway MAC
        // and a reason, and expects the reason inside the app's dialog.
        java.lang.reflect.Method failed = com.fentezo.baselib.bwconnection.BwConnectionManager.class
                .getDeclaredMethod("notifyReLoginGatewayFailed", String.class, String.class);
        failed.setAccessible(true); // the SDK's report of a reconnect whose gateway login failed
        failed.invoke(com.fentezo.baselib.bwconnection.BwConnectionManager.getInstance(), GatewayServer.GATEWAY_MAC, "网关不在线");
        Jobs.until(() -> Jobs.find("网关重连失败：网关不在线。请尝试重新登录网关！") != null, 5);
        Jobs.tap("确定");
        // The started intent is checked by the activity the package manager resolves it to.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(com.dorvivo.smart_community.ui.ZN_GatewayListActivity.class.getName(),
                main.getPackageManager().resolveActivity(next, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
    }

    @Test
    public void roomsAreCreatedRenamedAndDeleted() throws Exception {
        MainActivity main = admin(jobs);
        main.findViewById(R.id.iv_setting).performClick();
        tap(dialog(), "房间管理");
        Activity rooms = Jobs.next(main, 5);
        // Three rooms at the start; the test ends expecting this same list after adding, renaming
        // and deleting one.
        assertEquals(List.of("客厅", "卧室", "厨房"), texts(rooms.findViewById(R.id.rv_room), R.id.tv_room_name));

        tap(rooms.getWindow().getDecorView(), "添加");
        Activity create = Jobs.next(rooms, 5);
        ((EditText) create.findViewById(R.id.et_name)).setText("书房");
        tap(create.getWindow().getDecorView(), "确定");
        // The create screen finishes once its save succeeds; its result is then handed to the room
        // list, which must show the new room.
        Jobs.until(create::isFinishing, 10);
        result(rooms, create);
        Jobs.until(() -> texts(rooms.findViewById(R.id.rv_room), R.id.tv_room_name).contains("书房"), 5);

        tap(rooms.findViewById(R.id.rv_room), "书房");
        // Tapping a room opens the edit screen with its name filled in.
        Activity edit = Jobs.next(rooms, 5);
        assertEquals("书房", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_name)).setText("次卧");
        tap(edit.getWindow().getDecorView(), "确定");
        Jobs.until(edit::isFinishing, 10);
        result(rooms, edit);
        Jobs.until(() -> texts(rooms.findViewById(R.id.rv_room), R.id.tv_room_name).contains("次卧"), 5);

        // Deleting asks for confirmation, and the list must return to the starting three in order.
        row(rooms.findViewById(R.id.rv_room), "次卧").findViewById(R.id.tv_room_delete).performClick();
        tap(dialog(), "确定");
        Jobs.until(() -> texts(rooms.findViewById(R.id.rv_room), R.id.tv_room_name).equals(List.of("客厅", "卧室", "厨房")), 10);
    }

    @Test
    public void settingsTabHidesManagementFromAMemberAndLogsOut() throws Exception {
        MainActivity main = jobs.smartHome(GatewayServer.MEMBER_PHONE);
        main.findViewById(R.id.nav_setting).performClick();
        Jobs.idle(1);
        // For a member, the device management entry is gone while About stays visible.
        assertEquals(View.GONE, main.findViewById(R.id.ll_setting_device).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cl_about).getVisibility());
        main.findViewById(R.id.btn_logout).performClick();
        tap(dialog(), "确定"); // back to the login screen the launcher opened
        // Logging out finishes the smart-home screen.
        Jobs.until(main::isFinishing, 5);
    }

    @Test
    public void aboutShowsVersionsUpdatesResyncsAndRenamesTheGateway() throws Exception {
        MainActivity main = admin(jobs);
        Jobs.idle(6); // the firmware update the admin login started ends
        main.findViewById(R.id.nav_setting).performClick();
        main.findViewById(R.id.cl_about).performClick();
        Activity about = Jobs.next(main, 5);
        // About must show gateway version 2.2.0, read once the update above has ended.
        Jobs.until(() -> "2.2.0".contentEquals(((TextView) about.findViewById(R.id.tv_gw_ver)).getText()), 10);

        // Checking the app version offers an update, which is declined with 下次再说.
        about.findViewById(R.id.cl_soft_ver).performClick();
        tap(dialog(), "确定");
        Jobs.until(() -> find(dialog(), "马上更新") != null, 10);
        tap(dialog(), "下次再说");

        // Gateway check, coordinator update and data resync each ask for confirmation, then wait
        // on the gateway's reply, up to 15 or 20 s.
        about.findViewById(R.id.cl_gw_ver).performClick();
        tap(dialog(), "确定");
        Jobs.until(() -> find(dialog(), "已是最新版本") != null, 15);
        tap(dialog(), "确定");

        about.findViewById(R.id.cl_coordinator).performClick();
        tap(dialog(), "确定");
        Jobs.until(() -> find(dialog(), "协调器升级成功") != null, 20);
        tap(dialog(), "确定");

        about.findViewById(R.id.cl_update_data).performClick();
        tap(dialog(), "确定");
        Jobs.until(() -> "更新数据成功！".equals(ShadowToast.getTextOfLatestToast()), 20);

        about.findViewById(R.id.cl_gw_name).performClick();
        ((EditText) dialog().findViewById(R.id.et_input)).setText("新网关");
        // The new name must appear in tv_gw_name once the gateway accepts it.
        dialog().findViewById(R.id.tv_positive).performClick();
        Jobs.until(() -> "新网关".contentEquals(((TextView) about.findViewById(R.id.tv_gw_name)).getText()), 10);

        about.findViewById(R.id.cl_cache).performClick();
        tap(dialog(), "确定");
        about.findViewById(R.id.cl_update_info).performClick();
        assertEquals("AppVersionInfoActivity", Jobs.next(about, 5).getClass().getSimpleName());

        about.finish(); // opened again, About reads the hub's new version
        main.findViewById(R.id.cl_about).performClick();
        Activity again = Jobs.next(main, 5);
        // The reopened About must show coordinator version 1.4.0 after the coordinator update
        // above.
        Jobs.until(() -> "协调器版本：1.4.0".contentEquals(((TextView) again.findViewById(R.id.tv_coordinator_ver)).getText()), 10);
    }

    @Test
    public void devicesListJoinIdentifyEditUpdatesAndIpSettings() throws Exception {
        MainActivity main = admin(jobs);
        main.findViewById(R.id.nav_setting).performClick();
        main.findViewById(R.id.ll_setting_device).performClick();
        Activity devices = Jobs.next(main, 5);
        View list = devices.findViewById(R.id.rv_zigbee_device);
        TextView join = devices.findViewById(R.id.btn_net_in);
        // Opening the join window makes the button text end in S; closing it with btn_net_off
        // restores 允许入网.
        join.performClick();
        Jobs.until(() -> join.getText().toString().endsWith("S"), 10);
        devices.findViewById(R.id.btn_net_off).performClick();
        Jobs.until(() -> "允许入网".contentEquals(join.getText()), 10);

        tap(list, "灯光");
        Jobs.until(() -> find(list, "客厅灯") != null, 5);
        // Tapping a device row sends a command, and the toast 发送成功 confirms it.
        row(list, "客厅灯").performClick();
        Jobs.until(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()), 10);

        row(list, "客厅灯").findViewById(R.id.iv_device_edit).performClick();
        Activity edit = Jobs.next(devices, 5);
        edit.findViewById(R.id.tv_room_edit).performClick();
        Activity choose = Jobs.next(edit, 5);
        tap(choose.findViewById(R.id.rv_room), "厨房");
        // Picking a room ends the chooser with result code 2000, which is then handed to the edit
        // screen.
        assertEquals(2000, shadowOf(choose).getResultCode());
        result(edit, choose);
        assertEquals("厨房", ((TextView) edit.findViewById(R.id.tv_room_name)).getText().toString());
        // The device offers 检查更新; confirming it turns the same button into 取消升级.
        Jobs.until(() -> "检查更新".contentEquals(((TextView) edit.findViewById(R.id.tv_device_update)).getText()), 5);
        edit.findViewById(R.id.tv_device_update).performClick();
        tap(dialog(), "确定");
        Jobs.until(() -> "取消升级".contentEquals(((TextView) edit.findViewById(R.id.tv_device_update)).getText()), 5);

        ((ViewGroup) devices.findViewById(R.id.ui_base_title_right)).getChildAt(0).performClick();
        tap(dialog(), "升级管理");
        Activity updates = Jobs.next(devices, 5);
        View rows = updates.findViewById(R.id.recycler);
        // The update list must hold only 客厅灯, waiting; ticking it and cancelling must leave the
        // empty-list text.
        Jobs.until(() -> texts(rows, R.id.tvState).equals(List.of("等待升级中...")), 5);
        assertEquals(List.of("客厅灯"), texts(rows, R.id.tvName));
        row(rows, "等待升级中...").findViewById(R.id.cb).performClick();
        updates.findViewById(R.id.btnCancel).performClick();
        Jobs.until(() -> find(rows, "暂无设备处于升级状态") != null, 10);

        ((ViewGroup) devices.findViewById(R.id.ui_base_title_right)).getChildAt(0).performClick();
        tap(dialog(), "网关配置");
        Activity ip = Jobs.next(devices, 5);
        // The gateway settings show the host that Jobs wrote into server_info.
        assertEquals("127.0.0.1", ((EditText) ip.findViewById(R.id.et_host)).getText().toString());
    }

    @Test
    public void usersListAddPermissionsAndAdminTransfer() throws Exception {
        MainActivity main = admin(jobs);
        main.findViewById(R.id.nav_setting).performClick();
        main.findViewById(R.id.ll_setting_user).performClick();
        Activity users = Jobs.next(main, 5);
        View list = users.findViewById(R.id.rv_user);
        // The user list fills once the gateway replies, so the member's phone is awaited.
        Jobs.until(() -> find(list, GatewayServer.MEMBER_PHONE) != null, 10);

        tap(list, GatewayServer.MEMBER_PHONE);
        Intent permission = shadowOf(users).getNextStartedActivity();
        // Only the started intents are checked; the permission screen gets the member's phone as
        // phoneNum.
        assertEquals(GatewayServer.MEMBER_PHONE, permission.getStringExtra("phoneNum"));

        users.findViewById(R.id.btn_trans_admin).performClick();
        Intent transfer = shadowOf(users).getNextStartedActivity();
        // The admin-transfer screen is started with a userList of one entry.
        assertEquals(1, transfer.getParcelableArrayListExtra("userList").size());

        tap(users.getWindow().getDecorView(), "添加");
        // Adding a user must open UserAddActivity, which is built to check its class.
        assertEquals("UserAddActivity", Jobs.next(users, 5).getClass().getSimpleName());
    }
}

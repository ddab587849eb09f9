/*
 * End-to-end Robolectric tests that sign in through Jobs and reach a device screen from one of two
 * places: the smart-home grid as a member, or the device-management list as householder. They
 * drive that screen against GatewayServer and wait with Jobs.until until its replies show. open
 * walks the home grid, expanding the more-devices entry on the way, and taps the named device.
 * edit, on its first call, signs in as admin, opens device management, expands every collapsed
 * group and taps the device's edit icon. Both finish the screen opened before and keep the new one
 * in shown. tearDown stops jobs and then destroys home.
 */
package com.dorvivo.product;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvivo.Jobs;
import com.dorvivo.MainActivity;
import com.dorvivo.R;
import com.dorvivo.standin.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The product jobs: from the launcher to the smart-home grid, then a tap on the device. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
    /**
     * A fresh Jobs is made for each test in setUp, because JUnit also makes a fresh test instance
     * each time.
     */
    private Jobs jobs;

    @Before
    public void setUp() throws Exception {
        jobs = new Jobs();
    }

    @After
    public void tearDown() throws Exception {
        // Jobs is stopped first. performDestroy is not public, so it is called by reflection to
        // run the page's full destroy path.
        jobs.stop();
        if (home != null) { // the smart-home page stops listening to gateway reports, so the next test's reports miss it
            java.lang.reflect.Method destroy = Activity.class.getDeclaredMethod("performDestroy");
            destroy.setAccessible(true);
            destroy.invoke(home);
        }
    }

    /**
     * home is set by the tests that call smartHome and by the first edit call. It stays null
     * otherwise, and tearDown then skips it. manage keeps the device-management screen for later
     * edit calls in the same test, and shown keeps the last screen opened.
     */
    private MainActivity home;
    private Activity shown, manage;

    /** Expands the device grid of the smart-home screen and taps the device of that name. */
    private Activity open(String name) throws Exception {
        // Finishing the previous screen keeps one device screen open at a time before the next is
        // started from home.
        if (shown != null) shown.finish();
        RecyclerView grid = home.findViewById(R.id.rv_device);
        // getItemCount is read on each pass, so devices added by expanding the grid are reached in
        // the same loop.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Scrolling and idling let that position get laid out. Otherwise
            // findViewHolderForAdapterPosition returns null and itemView throws.
            grid.scrollToPosition(i);
            Jobs.idle(0.1);
            View item = grid.findViewHolderForAdapterPosition(i).itemView;
            TextView label = item.findViewById(R.id.tv_device_name);
            // An item without a device name label is taken as the more-devices entry, and its
            // first child is the clickable part.
            if (label == null) {
                ((android.view.ViewGroup) item).getChildAt(0).performClick(); // "查看更多设备": show every device
                Jobs.idle(0.2);
            } else if (label != null && name.contentEquals(label.getText())) {
                item.performClick();
                // The screen Jobs.next gives for home, with limit 5, is stored in shown and
                // returned.
                return shown = Jobs.next(home, 5);
            }
        }
        // The whole grid has been walked, expanded entries included, without a label equal to
        // name.
        throw new AssertionError("no device " + name);
    }

    /** As householder: 设置 -> 设备管理, every group expanded, the edit icon of the device of that name. */
    private Activity edit(String name) throws Exception {
        // The first call signs in with ADMIN_PHONE and stores the page in home, so tearDown also
        // destroys it for edit-only tests.
        if (manage == null) {
            home = jobs.smartHome(GatewayServer.ADMIN_PHONE);
            home.findViewById(R.id.ll_setting_device).performClick();
            manage = Jobs.next(home, 5);
        } else if (shown != null) {
            // On later calls the last edit screen is finished, and the kept management list is
            // walked again.
            shown.finish();
        }
        RecyclerView list = manage.findViewById(R.id.rv_zigbee_device);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Jobs.idle(0.1);
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            // Group headers carry tv_group_arrow. While they read "展开" they are clicked, which
            // grows the list the loop is walking.
            TextView arrow = item.findViewById(R.id.tv_group_arrow), label = item.findViewById(R.id.tv_device_name);
            if (arrow != null && "展开".contentEquals(arrow.getText())) {
                item.performClick();
                Jobs.idle(0.2);
            } else if (label != null && name.contentEquals(label.getText())) {
                // The row's edit icon opens the edit screen. Clicking the row itself is not used
                // here.
                item.findViewById(R.id.iv_device_edit).performClick();
                return shown = Jobs.next(manage, 5);
            }
        }
        throw new AssertionError("no device " + name);
    }

    /** The view of the latest dialog (or, with text, the view showing that text). */
    private static View inDialog(String text) {
        // A null text finds the first EditText in the newest dialog. A text finds the first
        // TextView showing exactly that text.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static View find(View v, String text) {
        // The search is depth-first in child order and returns the first hit. An EditText is also
        // a TextView, so a text search can match one too.
        if (v instanceof TextView && (text == null ? v instanceof android.widget.EditText : text.contentEquals(((TextView) v).getText()))) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static String text(Activity a, int id) {
        // The view must be a TextView with that id in the activity, or this throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The user lets go of the activity's dial at that number. */
    private static void dial(Activity a, String number) throws Exception {
        // The ArcView's private onSelectListener is read and called with the number string, as if
        // the user let go of the dial. No touch or drawing is simulated.
        java.lang.reflect.Field dial = com.fentezo.uilibs.widget.ArcView.class.getDeclaredField("onSelectListener");
        dial.setAccessible(true);
        ((com.fentezo.uilibs.widget.ArcView.OnSelectListener) dial.get(a.findViewById(R.id.arc_progress))).onSelect(number);
    }

    /** AC gateway: a unit is switched on; the group of all units shows its units and the first one's state, is renamed, set to 22, switched off, and opened again still lists its units. */
    @Test
    public void acUnitAndGroupControl() throws Exception {
        home = jobs.smartHome(GatewayServer.MEMBER_PHONE);
        // On first open the unit reads "已关闭". After btn_turn_on it must turn to cooling ("制冷")
        // once the reply arrives.
        Activity ac = open("客厅空调");
        assertEquals("ACExtControlActivityNew", ac.getClass().getSimpleName());
        Jobs.until(() -> "已关闭".equals(text(ac, R.id.tv_mode)), 5);
        ac.findViewById(R.id.btn_turn_on).performClick();
        Jobs.until(() -> "制冷".equals(text(ac, R.id.tv_mode)), 5);
        Activity batch = open("全部空调");
        assertEquals("ACBatchControlActivity", batch.getClass().getSimpleName());
        assertEquals("开启", text(batch, R.id.btn_turn_on));
        RecyclerView units = batch.findViewById(R.id.recycler_batch);
        // The group screen waits for two units plus the switched-on unit's cooling mode and 26.
        Jobs.until(() -> units.getAdapter().getItemCount() == 2 && "制冷".equals(text(batch, R.id.tv_mode)) && "26".equals(text(batch, R.id.tv_temperature_number)), 5);
        // the group is renamed meanwhile (the edit carries no member list): the screen still follows its units
        com.fentezo.baselib.beans.Device group = com.fentezo.baselib.BwSDK.getDeviceModule().queryDevice(batch.getIntent().getIntExtra("deviceId", -1));
        group.setDeviceName("所有空调");
        // The listener ignores every outcome. The second of Jobs.idle that follows is what lets
        // the edit go through before the dial is turned.
        com.fentezo.baselib.BwSDK.getDeviceModule().editDevice(group, new com.fentezo.baselib.functionmodule.device.listener.IDeviceEditListener() {
            @Override public void onDeviceEdit(com.fentezo.baselib.beans.Device device) { }
            @Override public void onFailed(String msg) { }
            @Override public void onTimeout(String msg) { }
        });
        Jobs.idle(1);
        dial(batch, "22");
        Jobs.until(() -> "22".equals(text(batch, R.id.tv_temperature_number)), 5);
        // The same button now switches the group off, and its label reads "关闭" afterwards.
        batch.findViewById(R.id.btn_turn_on).performClick();
        Jobs.until(() -> "关闭".equals(text(batch, R.id.btn_turn_on)), 5);
        // The grid is searched by the new name, so the rename reached the home page too.
        Activity renamed = open("所有空调"); // opened again after the rename, it still lists its units
        RecyclerView again = renamed.findViewById(R.id.recycler_batch);
        Jobs.until(() -> again.getAdapter().getItemCount() == 2, 5);
    }

    /** Fresh air: HV355 speed and lock, HV332 speed and power. */
    @Test
    public void freshAirSpeedsLockPower() throws Exception {
        home = jobs.smartHome(GatewayServer.MEMBER_PHONE);
        Activity fresh = open("新风系统");
        assertEquals("FreshAirActivity", fresh.getClass().getSimpleName());
        fresh.findViewById(R.id.btn_speed_high).performClick();
        // Each control only counts as done when the screen marks it selected, which happens after
        // the reply.
        Jobs.until(() -> fresh.findViewById(R.id.btn_speed_high).isSelected(), 5);
        fresh.findViewById(R.id.btn_lock).performClick();
        Jobs.until(() -> fresh.findViewById(R.id.btn_lock).isSelected(), 5);
        Activity fresh332 = open("卧室新风机");
        assertEquals("FreshAir332Activity", fresh332.getClass().getSimpleName());
        fresh332.findViewById(R.id.ll_speed_high).performClick();
        // Picking a speed on this model also reports the unit as switched on ("已开机"). ib_power
        // then turns it off.
        Jobs.until(() -> fresh332.findViewById(R.id.ib_speed_high).isSelected() && "已开机".equals(text(fresh332, R.id.tv_power_status)), 5);
        fresh332.findViewById(R.id.ib_power).performClick();
        Jobs.until(() -> "已关机".equals(text(fresh332, R.id.tv_power_status)), 5);
    }

    @Test
    public void trinityPanelTabs() throws Exception {
        home = jobs.smartHome(GatewayServer.MEMBER_PHONE);
        Activity panel = open("卧室温控器");
        assertEquals("TrinityPanelMainActivity", panel.getClass().getSimpleName());
        assertNotNull(panel.findViewById(R.id.btn_mode));
        // Switching to the fresh-air tab swaps the panel's controls, so the speed buttons can only
        // be found afterwards.
        panel.findViewById(R.id.rbFreshAir).performClick();
        Jobs.until(() -> panel.findViewById(R.id.btn_speed_low) != null, 5);
    }

    /** HV351: setpoint starts at 22 (heat); lock, dial to 24, power off. */
    @Test
    public void thermostatLockSetpointPower() throws Exception {
        home = jobs.smartHome(GatewayServer.MEMBER_PHONE);
        Activity thermostat = open("客厅温控器");
        assertEquals("ThermostatHV351ActivityNew", thermostat.getClass().getSimpleName());
        // The setpoint and heat mode are read from the gateway's report, so the check waits for
        // them.
        Jobs.until(() -> "制热".equals(text(thermostat, R.id.tv_mode)) && "22".equals(text(thermostat, R.id.tv_temperature_number)), 5);
        thermostat.findViewById(R.id.iv_lock).performClick();
        Jobs.until(() -> thermostat.findViewById(R.id.iv_lock).isSelected(), 5);
        dial(thermostat, "24");
        Jobs.until(() -> "24".equals(text(thermostat, R.id.tv_temperature_number)), 5);
        // btn_turn_on toggles. Pressed while on, it switches the thermostat off, shown as "已关闭".
        thermostat.findViewById(R.id.btn_turn_on).performClick();
        Jobs.until(() -> "已关闭".equals(text(thermostat, R.id.tv_mode)), 5);
    }

    /** AC gateway manage as householder: rename a unit, start a firmware update, delete the gateway. */
    @Test
    public void acGatewayUnitsFirmwareDelete() throws Exception {
        Activity gw = edit("空调网关");
        assertEquals("ACGWManageActivity", gw.getClass().getSimpleName());
        RecyclerView units = gw.findViewById(R.id.rv_ac);
        // The gateway screen waits for its three units and the "检查更新" label before acting.
        Jobs.until(() -> units.getAdapter().getItemCount() == 3 && "检查更新".equals(text(gw, R.id.tv_device_update)), 5);
        units.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_device_edit).performClick();
        Activity unit = Jobs.next(gw, 5);
        assertEquals("ACExtEditActivity", unit.getClass().getSimpleName());
        unit.findViewById(R.id.iv_edit_remark_name).performClick();
        ((TextView) inDialog(null)).setText("客厅大空调");
        inDialog("确定").performClick();
        unit.findViewById(R.id.btn_save).performClick();
        Jobs.until(unit::isFinishing, 5);
        Jobs.until(() -> find(units, "客厅大空调") != null, 5); // the gateway's list shows the new name at once
        gw.findViewById(R.id.tv_device_update).performClick();
        inDialog("确定").performClick();
        // Once an update has started, the same label turns to "取消升级".
        Jobs.until(() -> "取消升级".equals(text(gw, R.id.tv_device_update)), 5);
        gw.findViewById(R.id.btn_delete).performClick();
        inDialog("确定").performClick();
        // Deleting the gateway closes its manage screen.
        Jobs.until(gw::isFinishing, 5);
        // with no AC gateway left, a three-in-one panel's edit still saves and closes
        Activity panel = edit("卧室温控器");
        panel.findViewById(R.id.btn_save).performClick();
        Jobs.until(panel::isFinishing, 5);
    }

    /** Curtain edit reverses the motor; the curtain controller is bound to the curtain. */
    @Test
    public void motorReverseAndControllerBinding() throws Exception {
        Activity motor = edit("客厅窗帘");
        assertEquals("MotorEditActivity", motor.getClass().getSimpleName());
        // The toast history is cleared so that the null below covers only the reverse command.
        org.robolectric.shadows.ShadowToast.reset(); // the home page's re-sync toast
        motor.findViewById(R.id.btn_reverse).performClick();
        // The dialog is captured right after the click, so the wait is on that progress dialog and
        // not on a later one.
        android.app.Dialog progress = ShadowDialog.getLatestDialog(); // not the firmware tip that may follow
        Jobs.until(() -> !progress.isShowing(), 5); // the progress closes on the reply
        assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Activity controller = edit("窗帘控制器");
        Jobs.until(() -> "未绑定".equals(text(controller, R.id.tv_bind_device)), 5);
        controller.findViewById(R.id.ll_bind_device).performClick();
        Activity curtains = Jobs.next(controller, 5);
        RecyclerView list = curtains.findViewById(R.id.rv_device);
        Jobs.until(() -> find(list, "客厅窗帘") != null, 5);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Jobs.until(curtains::isFinishing, 5);
        // The curtain picker finished with a result, but it is not delivered here. Its result code
        // and intent are handed to the controller by hand.
        org.robolectric.Shadows.shadowOf(controller).receiveResult(curtains.getIntent(),
                org.robolectric.Shadows.shadowOf(curtains).getResultCode(), org.robolectric.Shadows.shadowOf(curtains).getResultIntent());
        assertEquals("客厅窗帘", text(controller, R.id.tv_bind_device));
    }

    @Test
    public void doorLockUsersSyncAddEditDelete() throws Exception {
        Activity lock = edit("智能门锁");
        lock.findViewById(R.id.ll_door_lock_user).performClick();
        Activity users = Jobs.next(lock, 5);
        RecyclerView list = users.findViewById(R.id.rv_user);
        // The user list must first show "家人指纹" from the lock before any change is made.
        Jobs.until(() -> find(list, "家人指纹") != null, 5);
        find(users.getWindow().getDecorView(), "刷新").performClick();
        // Refreshing asks for confirmation. The two seconds of idle let the sync finish before
        // adding.
        inDialog("确定").performClick();
        Jobs.idle(2);
        find(users.getWindow().getDecorView(), "添加").performClick();
        Activity add = Jobs.next(users, 5);
        ((TextView) add.findViewById(R.id.et_user_name)).setText("保姆");
        ((TextView) add.findViewById(R.id.et_user_pwd)).setText("246810");
        Jobs.idle(1);
        add.findViewById(R.id.btn_commit).performClick();
        Jobs.until(add::isFinishing, 5);
        Jobs.until(() -> find(list, "保姆") != null, 5);
        ((View) find(list, "家人指纹").getParent()).performClick();
        Activity user = Jobs.next(users, 5);
        user.findViewById(R.id.ll_user_name).performClick();
        ((TextView) inDialog(null)).setText("家人");
        inDialog("确定").performClick();
        Jobs.until(() -> "家人".equals(text(user, R.id.tv_user_name)), 5);
        user.findViewById(R.id.btn_delete).performClick();
        inDialog("确定").performClick();
        Jobs.until(user::isFinishing, 5);
    }

    @Test
    public void smartPanelResetKeyCountKeySetAndSave() throws Exception {
        androidx.fragment.app.FragmentActivity panel = (androidx.fragment.app.FragmentActivity) edit("客厅智能面板");
        RecyclerView keys = panel.findViewById(R.id.recyclerKey), relays = panel.findViewById(R.id.switchRecycler);
        // The panel waits for "3键面板" and for the relay named "面板灯" before any edit.
        Jobs.until(() -> "3键面板".equals(text(panel, R.id.tvKeyNum)) && find(relays, "面板灯") != null, 5);
        // A long press on the first key asks to reset it. After confirming, its "面板灯" relay name
        // is gone.
        keys.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        inDialog("确定").performClick();
        Jobs.until(() -> find(relays, "面板灯") == null, 2);
        panel.findViewById(R.id.tvKeyNum).performClick();
        // The key-count chooser is a popup ListView taken from the application shadow. Item 0 is
        // the one-key choice, leaving one key in the adapter.
        android.widget.ListView counts = (android.widget.ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        counts.performItemClick(null, 0, 0); // 1键面板
        Jobs.idle(0.5);
        assertEquals(1, keys.getAdapter().getItemCount());
        keys.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutKey).performClick();
        Jobs.idle(0.5);
        // Fragment 0 is taken as the key's settings sheet and fragment 1 as the attribute options
        // list opened from it, so this relies on the order they were added.
        View sheet = panel.getSupportFragmentManager().getFragments().get(0).getView();
        sheet.findViewById(R.id.tvAttr).performClick();
        Jobs.idle(0.5);
        RecyclerView options = panel.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycler);
        find(options, "场景").performClick();
        Jobs.idle(0.5);
        ((TextView) sheet.findViewById(R.id.etName)).setText("回家键");
        sheet.findViewById(R.id.btnConfirm).performClick();
        Jobs.until(() -> find(keys, "回家键") != null, 2);
        panel.findViewById(R.id.btnSave).performClick();
        Jobs.until(panel::isFinishing, 5);
    }

    /** The last key of a three-key panel has no neighbour to pair with, so the curtain is not offered. */
    @Test
    public void smartPanelLastKeyOffersNoCurtain() throws Exception {
        androidx.fragment.app.FragmentActivity panel = (androidx.fragment.app.FragmentActivity) edit("客厅智能面板");
        RecyclerView keys = panel.findViewById(R.id.recyclerKey);
        Jobs.until(() -> "3键面板".equals(text(panel, R.id.tvKeyNum)), 5);
        // Position 2 is the third and last key of the three.
        keys.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.layoutKey).performClick();
        Jobs.idle(0.5);
        panel.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.tvAttr).performClick();
        Jobs.idle(0.5);
        RecyclerView options = panel.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycler);
        assertNotNull(find(options, "场景"));
        assertNull(find(options, "窗帘"));
    }

    @Test
    public void zigbeeMusicSourcePlaySongVolume() throws Exception {
        home = jobs.smartHome(GatewayServer.MEMBER_PHONE);
        Activity music = open("客厅背景音乐");
        assertEquals("ZigBeeMusicActivity", music.getClass().getSimpleName());
        // The toast history is cleared so the null checked after the volume change covers only
        // this screen's commands.
        org.robolectric.shadows.ShadowToast.reset(); // the home page's re-sync toast
        Jobs.until(() -> "SD卡".equals(text(music, R.id.tv_source)) && "8".equals(text(music, R.id.tv_volume)), 5);
        music.findViewById(R.id.tv_source_bt).performClick();
        Jobs.until(() -> "蓝牙".equals(text(music, R.id.tv_source)) && music.findViewById(R.id.tv_source_bt).isSelected(), 5);
        music.findViewById(R.id.btn_play_pause).performClick();
        Jobs.idle(1);
        music.findViewById(R.id.btn_choose_song).performClick();
        View song = inDialog("歌曲3");
        (song.hasOnClickListeners() ? song : (View) song.getParent()).performClick();
        Jobs.idle(1);
        android.widget.SeekBar volume = music.findViewById(R.id.sb_volume);
        // setProgress alone does not call onStopTrackingTouch. The listener is called by hand so
        // the screen sends the new volume 12.
        volume.setProgress(12);
        org.robolectric.Shadows.shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        Jobs.idle(1);
        assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // opened again, the player reports the source and volume it was given
        Activity again = open("客厅背景音乐");
        Jobs.until(() -> "蓝牙".equals(text(again, R.id.tv_source)) && "12".equals(text(again, R.id.tv_volume)), 5);
    }

    @Test
    public void catEyeHomeCallRecordsPir() throws Exception {
        home = jobs.smartHome(GatewayServer.MEMBER_PHONE);
        Activity eye = open("门口猫眼");
        assertEquals("CatEyeHomeActivity", eye.getClass().getSimpleName());
        Jobs.until(() -> "在线".equals(text(eye, R.id.tv_status)) && "80%".equals(text(eye, R.id.tv_battery)), 5);
        eye.findViewById(R.id.btn_video_call).performClick();
        Activity call = Jobs.next(eye, 5);
        android.view.SurfaceView video = call.findViewById(R.id.sv_video);
        // Robolectric's fake surface holder does not call its callbacks on its own. surfaceCreated
        // is called on each one so the call can reach "通话中".
        for (android.view.SurfaceHolder.Callback c : org.robolectric.Shadows.shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(video.getHolder());
        }
        Jobs.until(() -> "通话中".equals(text(call, R.id.tv_call_status)), 5);
        call.findViewById(R.id.btn_audio).performClick();
        assertEquals("开声音", text(call, R.id.btn_audio));
        call.findViewById(R.id.btn_capture).performClick();
        // The capture confirmation is read from the newest toast right after the click.
        assertEquals("已抓拍", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        call.finish();
        eye.findViewById(R.id.ll_record).performClick();
        Activity records = Jobs.next(eye, 5);
        // The record and alarm lists are empty here, so their empty-state texts must be shown.
        Jobs.until(() -> find(records.getWindow().getDecorView(), "暂无门铃记录").isShown(), 5);
        records.finish();
        eye.findViewById(R.id.ll_alarm).performClick();
        Activity alarms = Jobs.next(eye, 5);
        // The alarm list's progress dialog is the latest one, and its closing means the list
        // answered.
        Jobs.until(() -> !ShadowDialog.getLatestDialog().isShowing(), 5); // the list answers: its progress closes
        assertTrue(find(alarms.getWindow().getDecorView(), "暂无报警消息").isShown());
        alarms.finish();
        eye.findViewById(R.id.ll_pir).performClick();
        Activity pir = Jobs.next(eye, 5);
        assertEquals("CatEyePirActivity", pir.getClass().getSimpleName());
        Jobs.until(() -> "5秒".equals(text(pir, R.id.tv_sense_time)), 5);
        pir.findViewById(R.id.ll_sense_time).performClick();
        // Picking "10" in the dialog sets the sense time. Reopening the screen checks that the
        // value comes back from the cat eye.
        inDialog("10").performClick();
        Jobs.until(() -> "10秒".equals(text(pir, R.id.tv_sense_time)), 5);
        pir.finish();
        eye.findViewById(R.id.ll_pir).performClick(); // opened again, it shows what the cat eye kept
        Activity again = Jobs.next(eye, 5);
        Jobs.until(() -> "10秒".equals(text(again, R.id.tv_sense_time)), 5);
        again.finish();
        // the cat eye rings: the incoming-call screen opens over the top screen, named by its nick
        com.eques.icvss.api.ICVSSInstanceCreator.current().ring(com.eques.icvss.api.ICVSSUserInstance.DEVICE_BID);
        Jobs.idle(0.5);
        android.content.Intent ring = org.robolectric.Shadows.shadowOf(eye).getNextStartedActivity(); // by action: resolved as Android would
        // The intent is resolved through the package manager to find which screen would handle it.
        String screen = eye.getPackageManager().resolveActivity(ring, 0).activityInfo.name;
        assertEquals("com.dorvivo.product.cateye.control.InCallActivity", screen);
        assertNull(org.robolectric.Shadows.shadowOf(eye).getNextStartedActivity()); // one ring opens one call screen
        // Robolectric does not launch the started intent, so the call screen is built from that
        // intent here.
        Activity in = org.robolectric.Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), ring).setup().get();
        Jobs.until(() -> "门口猫眼".equals(text(in, R.id.tv_cat_eye_name)), 5);
        in.findViewById(R.id.btn_answer).performClick();
        assertEquals("VideoCallActivity", Jobs.next(in, 5).getClass().getSimpleName());
        // the cat eye rings again later: the call screen opens again, once
        com.eques.icvss.api.ICVSSInstanceCreator.current().ring(com.eques.icvss.api.ICVSSUserInstance.DEVICE_BID);
        Jobs.idle(0.5);
        // The second ring starts exactly one more activity, so the second read is null.
        assertNotNull(org.robolectric.Shadows.shadowOf(eye).getNextStartedActivity());
        assertNull(org.robolectric.Shadows.shadowOf(eye).getNextStartedActivity());
    }

    /** An R700 cat eye: its body-detection and display settings, kept by the cat eye. */
    @Test
    public void catEyeBodyDetectionAndDisplay() throws Exception {
        home = jobs.smartHome(GatewayServer.MEMBER_PHONE);
        Activity eye = open("卧室猫眼");
        // This model shows the display entry and a battery of 90%, and the screen waits for both.
        Jobs.until(() -> eye.findViewById(R.id.ll_display).isShown() && "90%".equals(text(eye, R.id.tv_battery)), 5);
        eye.findViewById(R.id.ll_pir).performClick();
        Activity body = Jobs.next(eye, 5);
        assertEquals("BodySceneEEActivity", body.getClass().getSimpleName());
        // The body-detection screen opens with alarm time 10秒 and voice level 1 from the cat eye.
        Jobs.until(() -> "10秒".equals(text(body, R.id.tv_alarm_time)) && "1".equals(text(body, R.id.tv_voice_level)), 5);
        body.findViewById(R.id.ll_voice_level).performClick();
        inDialog("4").performClick();
        Jobs.until(() -> "4".equals(text(body, R.id.tv_voice_level)), 5);
        body.finish();
        eye.findViewById(R.id.ll_pir).performClick();
        Activity again = Jobs.next(eye, 5);
        Jobs.until(() -> "4".equals(text(again, R.id.tv_voice_level)), 5);
        again.finish();
        eye.findViewById(R.id.ll_display).performClick();
        Activity display = Jobs.next(eye, 5);
        display.findViewById(R.id.ll_resolution).performClick();
        inDialog("标清").performClick();
        Jobs.until(() -> "标清".equals(text(display, R.id.tv_resolution)), 5);
        display.finish();
        eye.findViewById(R.id.ll_display).performClick(); // opened again, it shows what the cat eye kept
        Activity reopened = Jobs.next(eye, 5);
        // Brightness 4 is read back together with the kept resolution.
        Jobs.until(() -> "标清".equals(text(reopened, R.id.tv_resolution)) && "4".equals(text(reopened, R.id.tv_brightness)), 5);
    }

    @Test
    public void trinityPanelBindsAcUnits() throws Exception {
        Activity panel = edit("卧室温控器");
        assertEquals("TrinityPanelEditActivity", panel.getClass().getSimpleName());
        RecyclerView units = panel.findViewById(R.id.acGatewayChildDevRecycler);
        Jobs.until(() -> "空调网关".equals(text(panel, R.id.tvAcGatewayName)) && find(units, "客厅空调") != null, 5);
        // Checking the first unit and saving binds it to the panel.
        android.widget.CheckBox first = units.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb);
        first.performClick();
        assertTrue(first.isChecked());
        panel.findViewById(R.id.btn_save).performClick();
        Jobs.until(panel::isFinishing, 5);
        // opened again, the unit comes back checked from the panel's bindings
        Activity again = org.robolectric.Robolectric.buildActivity(panel.getClass(), panel.getIntent()).setup().get();
        RecyclerView list = again.findViewById(R.id.acGatewayChildDevRecycler);
        Jobs.until(() -> list.getChildCount() > 0 && ((android.widget.CheckBox) list.getChildAt(0).findViewById(R.id.cb)).isChecked(), 5);
        // the same gateway picked again, the unit unchecked and saved: it is no longer bound
        again.findViewById(R.id.ivGatewayEdit).performClick();
        Jobs.idle(0.5);
        // The gateway is picked again through Jobs.tap. The list reloads, and the wait sees the
        // bound unit checked before it is unchecked.
        Jobs.tap("空调网关");
        Jobs.until(() -> list.getChildCount() > 0 && ((android.widget.CheckBox) list.getChildAt(0).findViewById(R.id.cb)).isChecked(), 5);
        list.getChildAt(0).findViewById(R.id.cb).performClick();
        again.findViewById(R.id.btn_save).performClick();
        Jobs.until(again::isFinishing, 5);
        Activity third = org.robolectric.Robolectric.buildActivity(panel.getClass(), panel.getIntent()).setup().get();
        RecyclerView list3 = third.findViewById(R.id.acGatewayChildDevRecycler);
        Jobs.until(() -> list3.getChildCount() > 0, 5);
        // One more second of idle gives the list time to apply the bindings, so the unchecked box
        // is final and not just unloaded.
        Jobs.idle(1);
        assertFalse(((android.widget.CheckBox) list3.getChildAt(0).findViewById(R.id.cb)).isChecked());
    }
}

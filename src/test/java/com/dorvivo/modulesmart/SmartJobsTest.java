/*
 * Drives the app's smart-module screens end to end under Robolectric and checks what reaches the
 * SDK's stores: linkages, timers, scenes, zones and infrared-remote devices. Each test opens the
 * admin's home screen through a fresh Jobs instance, taps through real activities and dialogs by
 * their visible text or view id, and then reads the saved records back. The helpers find shown
 * views by text, deliver child results by hand, and keep activity controllers in a static map so
 * that a screen opened from settings can later be paused and resumed. Jobs.idle and Jobs.until
 * pace each step.
 */
package com.dorvivo.modulesmart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvivo.Jobs;
import com.dorvivo.MainActivity;
import com.dorvivo.standin.GatewayServer;
import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.google.gson.JsonObject;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.DefaultItemTouchHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The smart module's jobs from the app's start: linkages, timers, scenes, zones, IR code library. */
@RunWith(RobolectricTestRunner.class)
public class SmartJobsTest {
    /**
     * A new Jobs is built before each test and stopped after it, so no test reuses another's.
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

    // ---- helpers

    static View find(View root, String text) {
        // Hidden subtrees are skipped, and a null root gives null, so callers can pass dialog()
        // directly even while no dialog is showing.
        if (root == null || !root.isShown()) return null;
        // Children are searched depth-first before the root itself, so the deepest matching
        // TextView is returned first.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return root instanceof TextView && text.contentEquals(((TextView) root).getText()) ? root : null;
    }

    static void tap(View root, String text) throws Exception {
        View v = find(root, text);
        assertNotNull("no view \"" + text + "\"", v);
        while (!(v.isClickable() && v.hasOnClickListeners())) v = (View) v.getParent();
        v.performClick();
        // Every tap is followed by a short Jobs.idle, so the next line of a test runs after the
        // click has had a chance to take effect.
        Jobs.idle(0.3);
    }

    static void tap(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        Jobs.idle(0.3);
    }

    static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives null when no dialog exists or the latest one has been dismissed, which lets
        // Jobs.until poll for a dialog to appear.
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        // Only shown TextViews with the id are collected, in depth-first order. Rows of a list
        // therefore come out top to bottom, and the assertions compare them as ordered lists.
        if (root.isShown() && root.getId() == id && root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /** The first shown view of that class under root. */
    static <T extends View> T shown(View root, Class<T> cls) {
        if (!root.isShown()) return null;
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = shown(((ViewGroup) root).getChildAt(i), cls);
                if (v != null) return v;
            }
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The list row holding that text, scrolled into view. */
    static View row(RecyclerView rv, String text) throws Exception {
        // RecyclerView only attaches children for visible rows, so each adapter position is
        // scrolled into view in turn, and every attached child is searched after each scroll.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            Jobs.idle(0.1);
            for (int c = 0; c < rv.getChildCount(); c++) {
                if (find(rv.getChildAt(c), text) != null) return rv.getChildAt(c);
            }
        }
        // On failure the message lists the names currently shown under either name id, which shows
        // what the list actually held.
        throw new AssertionError("no row " + text + " in " + rv.getAdapter().getItemCount() + " rows: " + texts(rv, R.id.tv_device_name) + texts(rv, R.id.tv_name));
    }

    /** The admin's smart-home screen once the firmware update it starts by itself is confirmed. */
    MainActivity admin() throws Exception {
        // The admin's session starts a firmware update by itself, and every test waits up to 20
        // for that notice and confirms it before touching the home screen.
        MainActivity main = jobs.smartHome(GatewayServer.ADMIN_PHONE);
        Jobs.until(() -> find(dialog(), "网关正在升级，升级期间网关将断开连接，请稍后重新登录") != null, 20);
        tap(dialog(), "确定");
        return main;
    }

    /** A settings entry, which the app opens through its router (from the application). */
    static Activity setting(MainActivity main, int entry) throws Exception {
        tap(main, com.dorvivo.R.id.nav_setting);
        tap(main, entry);
        // The entry starts its activity from the application context, so the intent is read from
        // the application's shadow rather than from main's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the new activity through create, start and resume. The controller is kept
        // so resume() can later pause and resume the same instance.
        org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        Jobs.idle(1);
        return controller.get();
    }

    /**
     * Holds only the activities opened through setting(); resume() looks its argument up here and
     * so works only for those.
     */
    static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> CONTROLLERS = new java.util.HashMap<>();

    /** A screen the user comes back to once the one it opened has closed. */
    static void resume(Activity a) throws Exception {
        // Simulates returning to a settings screen after a child closes, so the screen's resume
        // handling runs before the test checks its list.
        CONTROLLERS.get(a).pause().resume();
        Jobs.idle(0.5);
    }

    /** Delivers the result of a finished screen to the one that started it. */
    static void done(Activity from, Activity child) throws Exception {
        // The child must already be finishing. Its original intent lets the shadow match the
        // request the parent started it with, and its result code and data are then delivered to
        // the parent.
        assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Jobs.idle(0.3);
    }

    /** Name screen: types the name and confirms. */
    static void name(Activity from, int editIcon, String name) throws Exception {
        tap(from, editIcon);
        // Jobs.next with the parent and 5 supplies the activity that the edit icon opened.
        Activity edit = Jobs.next(from, 5);
        ((EditText) edit.findViewById(R.id.et_name)).setText(name);
        tap(decor(edit), "确定");
        done(from, edit);
    }

    /** The delay picker (minutes, seconds) in the latest dialog. */
    static void delay(int minutes, int seconds) throws Exception {
        List<NumberPicker> wheels = new ArrayList<>();
        collect(dialog(), wheels);
        // NumberPickers are collected in tree order; the first wheel is taken as minutes and the
        // second as seconds, so delay(1, 5) enters 1 min 5 s.
        wheels.get(0).setValue(minutes);
        wheels.get(1).setValue(seconds);
        tap(dialog(), "确定");
    }

    static void collect(View v, List<NumberPicker> out) {
        // Unlike find, this walk ignores visibility and gathers every NumberPicker in the tree.
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    static Linkage linkage(String name) {
        // Matches by name over the sorted list and then loads the full record by id, because the
        // tests read its conditions, results and timer. Gives null when no linkage has that name.
        for (Linkage l : BwSDK.getLinkageModule().queryAllLinkageSorted()) {
            if (name.equals(l.getLinkageName())) return BwSDK.getLinkageModule().queryLinkageInfo(l.getLinkageId());
        }
        return null;
    }

    static Timer timer(String name) {
        // Same lookup for timers: the list call passes false and the detail call passes true, and
        // the detail record carries the instruction list checked by the tests.
        for (Timer t : BwSDK.getTimerModule().queryAllTimerFromDb(false)) {
            if (name.equals(t.getTimerName())) return BwSDK.getTimerModule().queryTimerInfo(t.getTimerId(), true);
        }
        return null;
    }

    // ---- the jobs

    @Test
    public void linkagesAddEditSortDeleteAndHomeSwitch() throws Exception {
        MainActivity main = admin();
        Activity manage = setting(main, com.dorvivo.R.id.ll_setting_linkage);
        SwipeRecyclerView list = manage.findViewById(R.id.srv_linkage);
        // One linkage exists before the test adds any.
        assertEquals(List.of("开门亮灯"), texts(list, R.id.tv_linkage_name));

        tap(decor(manage), "添加");
        Activity add = Jobs.next(manage, 5);
        // Confirming before a name is set must be refused with a toast instead of saving.
        tap(decor(add), "确定");
        assertEquals("请输入联动名称", ShadowToast.getTextOfLatestToast());
        name(add, R.id.iv_edit_name, "回家开灯");
        tap(add, R.id.iv_edit_time);
        Activity period = Jobs.next(add, 5);
        tap(decor(period), "一"); // every day but Monday
        tap(decor(period), "确定");
        done(add, period);
        // Unticking one weekday leaves the other six, and the validity shown keeps the default
        // full-day window.
        assertEquals("每周 二三四五六日\n00:00——23:59", text(add, R.id.tv_valid_period));
        tap(add, R.id.iv_edit_delay);
        delay(1, 5);
        // One minute and five seconds display as 65 seconds; the record stores 65000, which is
        // milliseconds.
        assertEquals("65秒", text(add, R.id.tv_delay_time));

        RecyclerView rv = add.findViewById(R.id.rv_linkage);
        tap(rv, "添加条件");
        Activity conditions = Jobs.next(add, 5);
        RecyclerView devices = conditions.findViewById(R.id.rv_device);
        row(devices, "入户门磁").performClick();
        row(devices, "卧室温湿度").performClick();
        tap(decor(conditions), "确定");
        done(add, conditions);
        // Device rows are looked up again after each result, because delivering a result can
        // rebuild the list's rows.
        row(rv, "入户门磁").findViewById(R.id.iv_switch).performClick(); // opened -> closed
        row(rv, "卧室温湿度").findViewById(R.id.tv_condition).performClick();
        tap(dialog(), ">");
        row(rv, "卧室温湿度").performClick();
        Activity value = Jobs.next(add, 5);
        tap(value, R.id.btn_add);
        tap(value, R.id.btn_add);
        tap(decor(value), "确定");
        done(add, value);
        // The value screen's two add taps end at 28, which the record below stores as 2800, that
        // is, hundredths of a degree.
        assertNotNull(find(row(rv, "卧室温湿度"), "温度\n28℃"));

        tap(rv, "添加结果");
        Activity results = Jobs.next(add, 5);
        RecyclerView targets = results.findViewById(R.id.rv_device);
        // The results chooser fills its list asynchronously, so the test waits for rows before
        // looking one up.
        Jobs.until(() -> targets.getAdapter().getItemCount() > 0, 5);
        row(targets, "客厅灯").performClick();
        row(targets, "回家").performClick();
        tap(decor(results), "确定");
        done(add, results);
        row(rv, "客厅灯").findViewById(R.id.iv_switch).performClick(); // on -> off
        tap(decor(add), "确定");
        Jobs.until(add::isFinishing, 10);
        Jobs.until(() -> texts(list, R.id.tv_linkage_name).equals(List.of("开门亮灯", "回家开灯")), 10);

        Linkage added = linkage("回家开灯");
        assertEquals(65000, added.getDelay());
        // The repeat mask keeps one bit per weekday with Sunday as bit 0. Without Monday (bit 1),
        // the bits 0 and 2 to 6 give 1+4+8+16+32+64 = 125 = 0x7D.
        assertEquals(0x7D, added.getLinkageTimer().getRepeat());
        assertEquals(2, added.getConditions().size());
        assertEquals("{\"state\":\"off\"}", added.getConditions().get(0).getDeviceStatus().toString());
        // The condition code is whatever the ">" choice in the dialog stores, and it is asserted
        // as the raw value 3.
        assertEquals(3, added.getConditions().get(1).getCondition());
        assertEquals("{\"temp\":2800}", added.getConditions().get(1).getDeviceStatus().toString());
        assertEquals("off", added.getResults().get(0).getDeviceStatus().get("state").getAsString());
        assertEquals("回家", added.getResults().get(1).getSceneName());

        tap(list, "回家开灯");
        Activity edit = Jobs.next(manage, 5);
        // The edit screen loads the record asynchronously, so renaming waits until the stored name
        // is shown.
        Jobs.until(() -> "回家开灯".equals(text(edit, R.id.tv_linkage_name)), 5);
        name(edit, R.id.iv_edit_name, "回家亮灯");
        tap(decor(edit), "确定");
        Jobs.until(() -> texts(list, R.id.tv_linkage_name).equals(List.of("开门亮灯", "回家亮灯")), 10);

        // drag the second row above the first: the handle starts the drag, the helper reports the move
        row(list, "回家亮灯").findViewById(R.id.iv_drag).dispatchTouchEvent(
                android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The drag helper is private inside SwipeRecyclerView, so reflection reaches it to report
        // the move the way a real drag would.
        Field f = SwipeRecyclerView.class.getDeclaredField("mItemTouchHelper");
        f.setAccessible(true);
        DefaultItemTouchHelper helper = (DefaultItemTouchHelper) f.get(list);
        helper.getOnItemMoveListener().onItemMove(list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(0));
        // Reporting the idle state (ItemTouchHelper's value 0) ends the drag; the new order is
        // then read back by reopening the screen instead of from the current list.
        helper.getOnItemStateChangedListener().onSelectedChanged(null, 0);
        manage.finish();
        Activity again = setting(main, com.dorvivo.R.id.ll_setting_linkage);
        SwipeRecyclerView sorted = again.findViewById(R.id.srv_linkage);
        assertEquals(List.of("回家亮灯", "开门亮灯"), texts(sorted, R.id.tv_linkage_name));

        row(sorted, "开门亮灯").findViewById(R.id.iv_del).performClick();
        assertNotNull(find(dialog(), "是否删除联动：开门亮灯"));
        tap(dialog(), "确定");
        Jobs.until(() -> texts(sorted, R.id.tv_linkage_name).equals(List.of("回家亮灯")), 10);

        again.finish();
        tap(main, com.dorvivo.R.id.nav_smart);
        ((com.google.android.material.tabs.TabLayout) main.findViewById(com.dorvivo.R.id.tbl_smart)).getTabAt(1).select();
        Jobs.idle(0.5);
        View switchView = row(main.findViewById(R.id.rv_linkage_list), "回家亮灯").findViewById(R.id.iv_linkage_switch);
        // A selected switch means the linkage is enabled; new linkages start enabled.
        assertTrue(switchView.isSelected());
        switchView.performClick();
        // a list sync on the smart tab rewrites the stored rows, so a row can be missing for a moment
        Jobs.until(() -> { Linkage l = linkage("回家亮灯"); return l != null && !l.isEnable(); }, 10);
        // The switch's selected state must also follow the stored flag once the row is rebuilt.
        Jobs.until(() -> !row(main.findViewById(R.id.rv_linkage_list), "回家亮灯").findViewById(R.id.iv_linkage_switch).isSelected(), 5);
    }

    @Test
    public void timersAddEditDeleteAndHomeSwitch() throws Exception {
        MainActivity main = admin();
        Activity manage = setting(main, com.dorvivo.R.id.ll_setting_timer);
        RecyclerView list = manage.findViewById(R.id.rv_timer);
        assertEquals(List.of("起床"), texts(list, R.id.tv_timer_name));

        tap(decor(manage), "添加");
        Activity add = Jobs.next(manage, 5);
        name(add, R.id.iv_edit_timer_name, "晚安");
        tap(decor(add), "确定");
        // Saving without a time is refused with a toast, while the name set just before is kept.
        assertEquals("请设置定时时间", ShadowToast.getTextOfLatestToast());
        tap(add, R.id.iv_edit_time);
        Activity time = Jobs.next(add, 5);
        tap(time, R.id.btn_repeat);
        // The pickers are looked up inside the fragment container and taken only while shown,
        // because the repeat and single modes each show their own.
        TimePicker picker = shown(time.findViewById(R.id.fl_fragment), TimePicker.class);
        picker.setHour(22);
        picker.setMinute(30);
        tap(time, R.id.tv_week_6);
        tap(time, R.id.tv_week_0);
        tap(decor(time), "确定");
        done(add, time);
        // Picking weekday views 6 and 0 shows the week in that order followed by the chosen time.
        assertEquals("周日六 22:30", text(add, R.id.tv_timer_time));

        tap(add, R.id.iv_add_cmd);
        Activity choose = Jobs.next(add, 5);
        RecyclerView devices = choose.findViewById(R.id.rv_device);
        Jobs.until(() -> devices.getAdapter().getItemCount() > 0, 5);
        row(devices, "客厅灯").performClick();
        row(devices, "回家").performClick();
        tap(decor(choose), "确定");
        done(add, choose);
        RecyclerView cmds = add.findViewById(R.id.rv_timer_cmd);
        row(cmds, "客厅灯").findViewById(R.id.iv_switch).performClick(); // on -> off
        row(cmds, "回家").findViewById(R.id.tv_delay_time).performClick();
        delay(0, 30);
        assertNotNull(find(row(cmds, "回家"), "30秒"));
        tap(decor(add), "确定");
        Jobs.until(add::isFinishing, 10);
        // Resuming the settings screen refreshes its list with the new timer.
        resume(manage);
        Jobs.until(() -> texts(list, R.id.tv_timer_name).equals(List.of("起床", "晚安")), 10);
        Timer added = timer("晚安");
        // Saturday (bit 6) and Sunday (bit 0) give 64 + 1 = 65 = 0x41, the same bit layout that
        // linkages use.
        assertEquals(0x41, added.getRepeat());
        assertEquals("22:30", added.getTime());
        assertEquals("off", added.getTimerInstructList().get(0).getDeviceStatus().get("state").getAsString());
        // The scene instruction's 30-second delay is stored as 30000 milliseconds.
        assertEquals(30000, added.getTimerInstructList().get(1).getDelay());

        tap(list, "晚安");
        Activity edit = Jobs.next(manage, 5);
        Jobs.until(() -> "周日六 22:30".equals(text(edit, R.id.tv_timer_time)), 5);
        tap(edit, R.id.iv_edit_time);
        Activity single = Jobs.next(edit, 5);
        tap(single, R.id.btn_single);
        // DatePicker months are zero-based, so month 0 is shown as 01 in the timer text.
        shown(single.findViewById(R.id.fl_fragment), android.widget.DatePicker.class).updateDate(2030, 0, 2);
        TimePicker at = shown(single.findViewById(R.id.fl_fragment), TimePicker.class);
        at.setHour(8);
        at.setMinute(5);
        tap(decor(single), "确定");
        done(edit, single);
        assertEquals("2030-01-02 08:05", text(edit, R.id.tv_timer_time));
        tap(decor(edit), "确定");
        Jobs.until(edit::isFinishing, 10);
        resume(manage);
        // Switching to a single run stores type 0 together with a date field, which the test polls
        // for after resuming.
        Jobs.until(() -> { Timer t = timer("晚安"); return t != null && t.getType() == 0 && "2030-01-02".equals(t.getDate()); }, 10);
        assertEquals("2030-01-02 08:05", texts(list, R.id.tv_timer_time).get(1));

        row(list, "晚安").findViewById(R.id.iv_del).performClick();
        tap(dialog(), "确定");
        Jobs.until(() -> texts(list, R.id.tv_timer_name).equals(List.of("起床")), 10);

        manage.finish();
        tap(main, com.dorvivo.R.id.nav_smart);
        // The timer list is on the smart tab's default page, so no tab is selected here.
        View switchView = row(main.findViewById(R.id.rv_timer_list), "起床").findViewById(R.id.iv_timer_switch);
        assertTrue(switchView.isSelected());
        switchView.performClick();
        Jobs.until(() -> { Timer t = timer("起床"); return t != null && !t.isEnable(); }, 10);
    }

    @Test
    public void scenesListInstructionsAndDelete() throws Exception {
        MainActivity main = admin();
        Activity manage = setting(main, com.dorvivo.R.id.ll_setting_scene);
        RecyclerView list = manage.findViewById(R.id.rv_scene);
        assertEquals(List.of("回家", "离家"), texts(list, R.id.tv_scene_name));
        // The counts come from the seeded scenes: 4 instructions for the first and 5 for the
        // second.
        assertEquals(List.of("4个指令", "5个指令"), texts(list, R.id.tv_cmd_count));

        tap(list, "回家");
        Activity cmds = Jobs.next(manage, 5);
        RecyclerView rv = cmds.findViewById(R.id.rv_scene_cmd);
        Jobs.until(() -> texts(rv, R.id.tv_device_name).size() == 4, 5);
        assertEquals(List.of("客厅灯", "客厅窗帘", "客厅空调", "在家"), texts(rv, R.id.tv_device_name));
        // Only two of the four instruction rows show a result text, so that list is shorter than
        // the name list.
        assertEquals(List.of("开", "制冷26℃"), texts(rv, R.id.tv_linkage_result));
        cmds.finish();

        row(list, "离家").findViewById(R.id.iv_del).performClick();
        tap(dialog(), "确定");
        Jobs.until(() -> texts(list, R.id.tv_scene_name).equals(List.of("回家")), 10);
        // Deleting a scene in settings must also remove it from the home screen's scene list.
        assertEquals(List.of("回家"), texts(main.findViewById(com.dorvivo.R.id.rv_scene), R.id.tv_scene_name));
    }

    @Test
    public void zonesShowAndSwitch() throws Exception {
        MainActivity main = admin();
        Activity zones = setting(main, com.dorvivo.R.id.ll_setting_zone);
        RecyclerView rv = zones.findViewById(R.id.rv_zone);
        Jobs.until(() -> texts(rv, R.id.tv_zone_name).size() == 4, 5);
        assertEquals(List.of("在家", "外出", "睡眠", "一键撤防"), texts(rv, R.id.tv_zone_name));
        // Index 1 is the second zone in the list, whose info shows its delay and sensor count.
        assertEquals("延时30秒 · 3个传感器", texts(rv, R.id.tv_zone_info).get(1));
        View away = row(rv, "外出").findViewById(R.id.iv_zone_switch);
        // The switch is checked against its state before the click rather than a fixed value, so
        // the test holds whether that zone starts armed or not.
        boolean was = away.isSelected();
        away.performClick();
        Jobs.until(() -> row(rv, "外出").findViewById(R.id.iv_zone_switch).isSelected() != was, 10);
    }

    @Test
    public void irCodeLibraryTvKeysLearnSaveAndResultsInTimer() throws Exception {
        MainActivity main = admin();
        RecyclerView home = main.findViewById(com.dorvivo.R.id.rv_device);
        ((com.google.android.material.tabs.TabLayout) main.findViewById(com.dorvivo.R.id.tbl_room)).getTabAt(1).select(); // 客厅
        // Selecting the room tab refreshes the list asynchronously, and the wait ensures rows from
        // the other room are gone before the TV row is looked up.
        Jobs.until(() -> !texts(home, R.id.tv_room_name).contains("卧室"), 5);
        row(home, "客厅电视").performClick();
        Activity tv = Jobs.next(main, 5);
        assertEquals("IRCodeLib_TvControlActivity", tv.getClass().getSimpleName());
        tap(tv, R.id.tv_power);
        Jobs.until(() -> {
            // The power key succeeds once the status cache entry for device 25 holds a cmd field;
            // the entry can be absent at first, hence the null check.
            JsonObject st = DeviceStatusCache.getInstance().getDeviceStatusInfo(25) == null ? null
                    : DeviceStatusCache.getInstance().getDeviceStatusInfo(25).getDeviceStatus();
            return st != null && st.has("cmd");
        }, 10);

        tap(tv, R.id.tv_more);
        // The more sheet is kept in a variable, because the add-key input opens a second dialog
        // and dialog() then returns that one.
        View sheet = dialog();
        tap(sheet, "添加按键");
        ((EditText) dialog().findViewById(R.id.et_input)).setText("投屏");
        dialog().findViewById(R.id.tv_positive).performClick();
        Jobs.idle(0.3);
        // Tapping the new key in the sheet starts learning it, and a toast reports success; saving
        // then reports one saved key.
        tap(sheet, "投屏");
        Jobs.until(() -> "“投屏”学习成功".equals(ShadowToast.getTextOfLatestToast()), 10);
        tap(sheet, "保存");
        Jobs.until(() -> "已保存1个按键".equals(ShadowToast.getTextOfLatestToast()), 10);
        tv.finish();

        Activity manage = setting(main, com.dorvivo.R.id.ll_setting_timer);
        tap(decor(manage), "添加");
        Activity add = Jobs.next(manage, 5);
        tap(add, R.id.iv_add_cmd);
        Activity choose = Jobs.next(add, 5);
        RecyclerView devices = choose.findViewById(R.id.rv_device);
        Jobs.until(() -> devices.getAdapter().getItemCount() > 0, 5);
        // Both remotes are in the bedroom, so the chooser's room tab is switched first.
        tap(choose.findViewById(R.id.v_tab_layout), "卧室");
        row(devices, "卧室空调遥控").performClick();
        row(devices, "卧室投影仪").performClick();
        tap(decor(choose), "确定");
        done(add, choose);

        RecyclerView cmds = add.findViewById(R.id.rv_timer_cmd);
        row(cmds, "卧室空调遥控").performClick();
        Activity ac = Jobs.next(add, 5);
        assertEquals("IRCodeLib_SetAirConditionerActivity", ac.getClass().getSimpleName());
        tap(ac, R.id.tvOn);
        tap(ac, R.id.tvTempUp);
        tap(decor(ac), "确定");
        // One temperature-up tap on the air conditioner screen yields the 27℃ shown in the result
        // below.
        done(add, ac);
        row(cmds, "卧室投影仪").performClick();
        Activity pj = Jobs.next(add, 5);
        assertEquals("IRCodeLib_SetProjectorActivity", pj.getClass().getSimpleName());
        tap(pj, R.id.tv_on);
        // The projector screen closes by itself after the power choice, so no confirm tap comes
        // before done, which still requires it to be finishing.
        done(add, pj);
        assertEquals(List.of("自动 制冷 27℃", "开机"), texts(cmds, R.id.tv_linkage_result));
    }
}

/*
 * Robolectric tests that drive the app's screens to check its smart-home rules. Each test gets a
 * fresh Jobs from setUp, and tearDown stops it. Tests reach the home activity through admin(jobs),
 * or through jobs.smartHome for a member's phone. They tap menu entries by their shown text and
 * follow each newly started activity with Jobs.next. The sort checks go through sortOnce, which
 * edits the sort page's adapter list in place and hands it to the presenter as a finished drag
 * would.
 */
package com.dorvivo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvivo.home.DeviceSortActivity;
import com.dorvivo.mine.ZigBeeDeviceManageActivity;
import com.dorvivo.standin.GatewayServer;
import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.dorvivo.SmartHomeJobsTest.admin;
import static com.dorvivo.SmartHomeJobsTest.dialog;
import static com.dorvivo.SmartHomeJobsTest.find;
import static com.dorvivo.SmartHomeJobsTest.tap;
import static com.dorvivo.SmartHomeJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the smart-home jobs rest on: room names, householder gating, sort commit, ZigBee join window. */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeRulesTest {
    private Jobs jobs;

    @Before
    public void setUp() throws Exception {
        jobs = new Jobs();
    }

    @After
    public void tearDown() {
        jobs.stop();
    }

    @Test
    public void roomNamesAreCheckedAndSortsAreKeptPerRoom() throws Exception {
        MainActivity main = admin(jobs);
        main.findViewById(R.id.iv_setting).performClick();
        tap(dialog(), "房间管理");
        Activity rooms = Jobs.next(main, 5);
        tap(rooms.getWindow().getDecorView(), "添加");
        Activity create = Jobs.next(rooms, 5);
        EditText name = create.findViewById(R.id.et_name);
        // Each pair is an input and the toast it must give: a blank, thirteen characters (one over
        // the limit) and a name the home already has.
        String[][] refused = {{" ", "房间名称不能为空"}, {"一二三四五六七八九十一二三", "名称不能超过12个字"}, {"卧室", "房间已存在，请重新输入！"}};
        for (String[] c : refused) {
            name.setText(c[0]);
            tap(create.getWindow().getDecorView(), "确定");
            // The input is the assertion message, so a failure names the case that broke.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
            // A refused name leaves the create page open.
            assertFalse(create.isFinishing());
        }
        name.setText("一二三四五六七八九十一二"); // twelve is allowed
        tap(create.getWindow().getDecorView(), "确定");
        // The page finishing is the sign the name was accepted; this waits up to 10 s for it.
        Jobs.until(create::isFinishing, 10);
        rooms.finish();

        // all devices (room -1) and a room keep their own order
        List<String> all = sortOnce(main, "智能门锁");
        // The all-devices tab keeps the lock first once it is committed there.
        assertEquals("智能门锁", all.get(0));
        ((TabLayout) main.findViewById(R.id.tbl_room)).getTabAt(2).select(); // 卧室
        Jobs.idle(1);
        List<String> bedroom = sortOnce(main, "卧室插座");
        assertEquals("卧室插座", bedroom.get(0));
        // A read-only pass on the same tab returns the committed order, so the order was stored
        // and not only shown.
        assertEquals(bedroom, sortOnce(main, null));
        ((TabLayout) main.findViewById(R.id.tbl_room)).getTabAt(0).select();
        Jobs.idle(1);
        // Back on the first tab, the bedroom commit has left the all-devices order unchanged.
        assertEquals(all, sortOnce(main, null));
    }

    /** Opens device sort from the home menu, moves that device first and commits (null: only reads), returns the order shown. */
    private static List<String> sortOnce(MainActivity main, String first) throws Exception {
        main.findViewById(R.id.iv_setting).performClick();
        tap(dialog(), "设备排序");
        DeviceSortActivity sort = (DeviceSortActivity) Jobs.next(main, 5);
        View list = sort.findViewById(R.id.srv_device_list);
        // The rows load asynchronously, so this waits until at least one device name is bound.
        Jobs.until(() -> !texts(list, R.id.tv_device_name).isEmpty(), 5);
        @SuppressWarnings("unchecked")
        List<Device> data = ((BaseQuickAdapter<Device, ?>) ((SwipeRecyclerView) list).getOriginAdapter()).getData();
        List<String> names = new ArrayList<>();
        if (first != null) {
            for (int i = 0; i < data.size(); i++) {
                // A match is moved to index 0; for [A, B, C] with first C, step 2 gives [C, A, B],
                // and later steps find no further match.
                if (first.equals(data.get(i).getDeviceName())) data.add(0, data.remove(i));
            }
            // The room id is the one the sort page was opened with, read from its intent with 0
            // when absent.
            sort.getPresenter().commitSort(sort.getIntent().getIntExtra("roomId", 0), data); // what a finished drag commits
        }
        for (Device d : data) names.add(d.getDeviceName());
        sort.finish();
        return names;
    }

    @Test
    public void joinWindowCountsDownEndsAndIsClosedOnLeaving() throws Exception {
        MainActivity main = admin(jobs);
        main.findViewById(R.id.nav_setting).performClick();
        main.findViewById(R.id.ll_setting_device).performClick();
        // The settings entry's intent is taken and built by hand, so this test owns the page's
        // lifecycle through the controller.
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityController<ZigBeeDeviceManageActivity> page = Robolectric.buildActivity(ZigBeeDeviceManageActivity.class, open).setup();
        ZigBeeDeviceManageActivity devices = page.get();
        TextView join = devices.findViewById(R.id.btn_net_in);
        devices.onNetIn(250); // the gateway opened a 250 s window: the button counts down
        Jobs.idle(0.5);
        assertEquals("250S", join.getText().toString());
        Jobs.idle(2);
        // The countdown shows as a number followed by S; stripping the S leaves the seconds.
        int left = Integer.parseInt(join.getText().toString().replace("S", ""));
        // About 2.5 s after the 250 s window opened, one tick a second leaves 247; the range
        // allows for tick timing.
        assertTrue(join.getText().toString(), left >= 246 && left <= 248); // one tick a second
        devices.onNetIn(2); // a second window replaces the first: it ends after 2 s, restoring the button
        Jobs.idle(3.5);
        // The 2 s window ended within the 3.5 s wait, and the button shows its idle label again.
        assertEquals("允许入网", join.getText().toString());

        join.performClick(); // leaving the page with the window open closes it: nothing joins
        // Waits until the click has opened a new countdown, so the page is left with a window
        // open.
        Jobs.until(() -> join.getText().toString().endsWith("S"), 10);
        page.pause().stop().destroy();
        Jobs.idle(4.5);
        assertFalse(jobs.gateway.homeSnapshot(GatewayServer.GATEWAY_MAC).toString().contains("新开关灯"));
    }

    @Test
    public void aMemberGetsNoManagementRoomOrUserRights() throws Exception {
        // The member's phone, not the admin's, opens the home screen.
        MainActivity main = jobs.smartHome(GatewayServer.MEMBER_PHONE);
        main.findViewById(R.id.iv_setting).performClick();
        // The member still sees the room list entry, but not room management.
        assertNotNull(find(dialog(), "房间列表"));
        assertNull(find(dialog(), "房间管理"));
        // Takes one started-activity intent off the queue, so it is not mistaken for a later
        // start.
        shadowOf(main).getNextStartedActivity();

        main.findViewById(R.id.nav_setting).performClick();
        Jobs.idle(1);
        // Every one of these setting rows is hidden for a member.
        for (int id : new int[]{R.id.ll_setting_device, R.id.ll_setting_room, R.id.ll_setting_scene, R.id.ll_setting_timer,
                R.id.ll_setting_linkage, R.id.ll_setting_zone}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
        main.findViewById(R.id.ll_setting_user).performClick();
        Activity users = Jobs.next(main, 5);
        View list = users.findViewById(R.id.rv_user);
        // Waits until the user list shows the admin's phone.
        Jobs.until(() -> find(list, GatewayServer.ADMIN_PHONE) != null, 10);
        // The admin-transfer button is hidden.
        assertEquals(View.GONE, users.findViewById(R.id.btn_trans_admin).getVisibility());
        assertNull(find(users.getWindow().getDecorView(), "添加"));
        tap(list, GatewayServer.ADMIN_PHONE);
        // Tapping the admin row only gives this toast and opens no page.
        assertEquals("只有管理员可以设置用户权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(users).getNextStartedActivity());
    }
}

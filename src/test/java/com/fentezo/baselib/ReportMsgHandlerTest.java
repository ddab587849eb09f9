/*
 * Feeds gateway report messages, each a module, an action and a JSON body, straight into
 * ReportMsgHandler.dealMsg. It then checks that rooms, scenes and devices in the per-user,
 * per-gateway DaoSession follow them, and that the device-status and unread-message caches do too.
 * No network is used. Each test makes a run of dealMsg calls, and the assertions placed right
 * after each call rely on dealMsg having finished its writes by the time it returns.
 */
package com.fentezo.baselib;

import android.app.Application;

import com.fentezo.baselib.cache.BwMsgCountCache;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Reports update the per-user/gateway database and the caches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportMsgHandlerTest {
    /**
     * Session for the same user and gateway MAC that setUp puts into Config, so loads here read
     * the database the reports are expected to change.
     */
    private DaoSession db;

    @Before
    public void setUp() {
        BwSDK.init(RuntimeEnvironment.getApplication(), "2401");
        // The user and MAC given to Config here are the same two keys passed to getDaoSession
        // below; if they differed, the test would read a different database from the one tied to
        // the current user and gateway.
        com.fentezo.baselib.Config.getInstance().setCurrentUser("13800000000");
        com.fentezo.baselib.Config.getInstance().setGatewayInfo(
                new com.fentezo.baselib.Config.GatewayInfo("00124B00AABB", "127.0.0.1", 17031, "网关"));
        db = DbManager.getInstance().getDaoSession("13800000000", "00124B00AABB");
    }

    @Test
    public void roomReportsAddRenameAndDelete() {
        // Add and then edit the same room_id 5, so the load by 5L expects the edited name: an edit
        // updates the existing row by id.
        ReportMsgHandler.dealMsg("room_mgmt", "room_add", "{\"room\":{\"room_id\":5,\"room_name\":\"书房\"}}");
        ReportMsgHandler.dealMsg("room_mgmt", "room_edit", "{\"room\":{\"room_id\":5,\"room_name\":\"新书房\"}}");
        assertEquals("新书房", db.getRoomDao().load(5L).getRoomName());
        // Room 6 was never added, and the assertion expects the edit to create nothing, so an edit
        // report for an unknown id is not an insert.
        ReportMsgHandler.dealMsg("room_mgmt", "room_edit", "{\"room\":{\"room_id\":6,\"room_name\":\"无\"}}");
        assertNull(db.getRoomDao().load(6L));
        // Deletion carries a room_list array of ids, unlike add and edit, which carry a single
        // room object.
        ReportMsgHandler.dealMsg("room_mgmt", "room_del", "{\"room_list\":[{\"room_id\":5}]}");
        assertNull(db.getRoomDao().load(5L));
    }

    @Test
    public void sceneReportsKeepTheirInstructions() {
        // One instruct in the report should give exactly one SceneInstruct row; the count is over
        // the whole table, so it relies on the table holding no other rows at this point.
        ReportMsgHandler.dealMsg("scene_mgmt", "scene_add", "{\"scene\":{\"scene_id\":3,\"scene_name\":\"回家\",\"room_id\":-1,"
                + "\"instructs\":[{\"device_type\":0,\"device_id\":1,\"device_status\":{\"state\":\"on\"},\"delay\":0}]}}");
        assertEquals("回家", db.getSceneDao().load(3L).getSceneName());
        assertEquals(1, db.getSceneInstructDao().loadAll().size());
        // After the scene is deleted, its instructs are expected to be gone as well: the instruct
        // table must be empty, not just the scene row.
        ReportMsgHandler.dealMsg("scene_mgmt", "scene_del", "{\"scene_list\":[{\"scene_id\":3}]}");
        assertNull(db.getSceneDao().load(3L));
        assertTrue(db.getSceneInstructDao().loadAll().isEmpty());
    }

    @Test
    public void deviceReportsAddEditDeleteAndState() {
        ReportMsgHandler.dealMsg("device_mgmt", "device_report", "{\"device\":{\"device_id\":9,\"device_name\":\"台灯\","
                + "\"product_type\":\"Light\",\"device_attr\":\"Light\",\"room_id\":-1}}");
        assertEquals("台灯", db.getDeviceDao().load(9L).getDeviceName());
        // The edit omits product_type, yet the name is still expected to change, so an edit does
        // not need every field of the add report.
        ReportMsgHandler.dealMsg("device_mgmt", "device_edit", "{\"device\":{\"device_id\":9,\"device_name\":\"落地灯\","
                + "\"device_attr\":\"Light\",\"room_id\":-1}}");
        assertEquals("落地灯", db.getDeviceDao().load(9L).getDeviceName());
        // A state report is read back from DeviceStatusCache rather than the database, as a JSON
        // object looked up by its "state" key.
        ReportMsgHandler.dealMsg("control_mgmt", "device_state_report", "{\"device\":{\"device_id\":9,\"device_status\":{\"state\":\"off\"}}}");
        assertEquals("off", DeviceStatusCache.getInstance().getDeviceStatusInfo(9).getDeviceStatus().get("state").getAsString());
        // Like rooms and scenes, device deletion takes a list of ids.
        ReportMsgHandler.dealMsg("device_mgmt", "device_del", "{\"device_list\":[{\"device_id\":9}]}");
        assertNull(db.getDeviceDao().load(9L));
    }

    @Test
    public void messageReportsCountUnreadByType() {
        // BwMsgCountCache is a singleton and may hold counts left over from other tests, so the
        // test compares against the value read before the report rather than against a fixed
        // number.
        int before = BwMsgCountCache.getInstance().getDoorUnreadCount();
        // A message of type door_record is expected to raise the door unread count by exactly one.
        ReportMsgHandler.dealMsg("msg_mgmt", "msg_report", "{\"message\":{\"type\":\"door_record\",\"record\":{\"msg\":\"门开了\"}}}");
        assertEquals(before + 1, BwMsgCountCache.getInstance().getDoorUnreadCount());
    }
}

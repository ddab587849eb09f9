/*
 * Calls the modules the way the app's screens do. Every test starts logged in to the cloud and the
 * gateway as admin, with the gateway data already synced into the local database. setUp reaches
 * that state in a fixed order: password login, then gateway login, then updateGatewayData(false),
 * each step waiting on next() before the next begins. Listeners are built by on(), a dynamic proxy
 * that turns any listener interface into entries on the results queue, so tests compare callback
 * arguments directly. Most tests then check both the callback and what the local database or
 * Config holds afterwards.
 */
package com.fentezo.baselib;

import android.app.Application;

import com.dorvivo.standin.GatewayServer;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.functionmodule.device.listener.ICmdEditListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBindInfoListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBindListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceEditListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayLoginListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomDelListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomEditListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomAddListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneDelListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneEditListener;
import com.fentezo.baselib.functionmodule.user.listener.ILoginListener;
import com.fentezo.baselib.functionmodule.version.listener.IDataUpdateListener;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The module calls the app's screens make, through BwSDK against the stand-in, as the householder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkModulesTest {
    private GatewayServer server;
    /**
     * Cloud token from setUp, kept so the logout test can show it is refused afterwards.
     */
    private String token;
    /**
     * Unbounded, unlike the queue in SdkJobsTest.
     */
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        server = GatewayServer.start(0, 0);
        SPUtils.getSp("server_info").edit().putString("host", "127.0.0.1").putInt("port", server.getServerPort())
                .putString("scan_address", "127.0.0.1").commit();
        BwSDK.init(RuntimeEnvironment.getApplication(), "2401");
        // The success callback has one argument, so the proxy queues the token string itself.
        BwSDK.getUserModule().loginWithPassword(GatewayServer.ADMIN_PHONE, GatewayServer.DEFAULT_PWD, on(ILoginListener.class));
        token = (String) next();
        BwSDK.getGatewayModule().loginGateway(GatewayServer.GATEWAY_MAC, on(IGatewayLoginListener.class));
        // The gateway login success has three arguments and arrives as a list; index 1 is isAdmin.
        assertEquals(true, ((List<?>) next()).get(1));
        // The success callback takes no arguments, so the proxy queues its method name.
        BwSDK.getDataVersionModule().updateGatewayData(false, on(IDataUpdateListener.class));
        assertEquals("onDataUpdateSuccess", next());
    }

    @After
    public void tearDown() {
        BwSDK.getBwConnection().disconnect();
        server.stop();
    }

    /** A listener that puts what it is told into results: its one argument, all as a list, or its name. */
    private <T> T on(final Class<T> type) {
        // Handles every call on the listener: a method declared by Object is answered on the spot,
        // and any listener method is turned into one queue entry.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String name = method.getName();
            if (method.getDeclaringClass() == Object.class) {
                // equals works by identity, hashCode uses the identity hash and toString gives the
                // interface name; returning null here would make a hashCode call fail while
                // unboxing.
                return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            // onFailed becomes "failed:" plus its message, onTimeout becomes "timeout", a call
            // with no arguments becomes the method name, one argument is queued as itself, and
            // more arguments become a list. For example, a callback given 1 and "大客厅" yields [1,
            // "大客厅"].
            Object r = name.equals("onFailed") ? "failed:" + args[0] : name.equals("onTimeout") ? "timeout"
                    : args == null ? name : args.length == 1 ? args[0] : Arrays.asList(args);
            // onDataUpdate calls are dropped, so a sync leaves only its final success name in the
            // queue; a null argument is queued as "null" because LinkedBlockingQueue rejects null
            // elements.
            if (!name.equals("onDataUpdate")) results.add(r == null ? "null" : r);
            return null;
        }));
    }

    private Object next() throws InterruptedException {
        // Waits up to 15 seconds and fails with "no answer" rather than blocking forever.
        Object r = results.poll(15, TimeUnit.SECONDS);
        assertNotNull("no answer", r);
        return r;
    }

    private void failed() throws InterruptedException {
        // Consumes exactly one item, and shows that item as the message if it is not a failure.
        Object r = next();
        assertTrue(String.valueOf(r), String.valueOf(r).startsWith("failed:"));
    }

    /**
     * Reads only the local database and returns null when no room has the id.
     */
    private String roomName(int roomId) {
        for (Room room : BwSDK.getRoomModule().queryAllRoomFromDb()) {
            if (room.getRoomId() == roomId) return room.getRoomName();
        }
        return null;
    }

    @Test
    public void roomRenameAndDeleteMoveItsDevicesToTheDefaultRoom() throws Exception {
        // The edit callback gives back the id and the new name, and the local database is expected
        // to hold the new name too.
        BwSDK.getRoomModule().editRoom(1, "大客厅", on(IRoomEditListener.class));
        assertEquals(Arrays.asList(1, "大客厅"), next());
        assertEquals("大客厅", roomName(1));
        // Room 2 may not take the name room 1 now has; the edit must fail and leave room 2's local
        // name as it was.
        BwSDK.getRoomModule().editRoom(2, "大客厅", on(IRoomEditListener.class));
        failed();
        assertEquals("卧室", roomName(2));
        // The delete callback gives the id; afterwards device 1, which was in room 1, is expected
        // to sit in room -1.
        BwSDK.getRoomModule().deleteRoom(1, on(IRoomDelListener.class));
        assertEquals(1, next());
        assertNull(roomName(1));
        assertEquals(-1, BwSDK.getDeviceModule().queryDevice(1).getRoomId());
    }

    @Test
    public void sceneEditReplacesItsInstructsAndDeleteRemovesIt() throws Exception {
        // Scene 1 of the synced sample data has four instructs.
        Scene scene = BwSDK.getSceneModule().querySceneInfo(1, true);
        assertEquals(4, scene.getSceneInstructList().size());
        scene.setSceneName("回家模式");
        // The sub-list is copied into a new ArrayList, so the scene does not hold a view onto its
        // old list.
        scene.setSceneInstructList(new ArrayList<>(scene.getSceneInstructList().subList(0, 2)));
        BwSDK.getSceneModule().editScene(scene, on(ISceneEditListener.class));
        assertTrue(next() instanceof Scene);
        // Reloading from the database shows two instructs, not six, so an edit replaces the stored
        // instructs rather than appending to them.
        Scene stored = BwSDK.getSceneModule().querySceneInfo(1, true);
        assertEquals("回家模式", stored.getSceneName());
        assertEquals(2, stored.getSceneInstructList().size());
        // Deletion answers with a list of the deleted ids; one of the two synced scenes is left
        // afterwards.
        BwSDK.getSceneModule().delScene(2, on(ISceneDelListener.class));
        assertEquals(Collections.singletonList(2), next());
        assertNull(BwSDK.getSceneModule().querySceneInfo(2, false));
        assertEquals(1, BwSDK.getSceneModule().queryAllSceneFromDb().size());
        // Deleting the same scene again must fail, since it no longer exists.
        BwSDK.getSceneModule().delScene(2, on(ISceneDelListener.class));
        failed();
    }

    @Test
    public void deviceEditBindAndDelete() throws Exception {
        com.fentezo.baselib.beans.Device light = BwSDK.getDeviceModule().queryDevice(1);
        light.setDeviceName("主灯");
        light.setRoomId(2);
        // A single edit changes both the name and the room, and both are expected in the local
        // copy.
        BwSDK.getDeviceModule().editDevice(light, on(IDeviceEditListener.class));
        assertTrue(next() instanceof com.fentezo.baselib.beans.Device);
        assertEquals("主灯", BwSDK.getDeviceModule().queryDevice(1).getDeviceName());
        assertEquals(2, BwSDK.getDeviceModule().queryDevice(1).getRoomId());
        // Binding answers through a callback with no arguments, and the bind query then answers
        // with the pair (3, 1) as two arguments.
        BwSDK.getDeviceModule().bindDevice(3, 1, on(IDeviceBindListener.class));
        assertEquals("onBind", next());
        BwSDK.getDeviceModule().getBindDevice(3, on(IDeviceBindInfoListener.class));
        assertEquals(Arrays.asList(3, 1), next());
        // After the delete is confirmed, device 5 is gone from the local database, which is why
        // the command edit below finds no device.
        BwSDK.getDeviceModule().deleteDevice(5, on(IDeviceDelListener.class));
        assertEquals(5, next());
        assertNull(BwSDK.getDeviceModule().queryDevice(5));
        // The SDK itself refuses to edit the commands of a device the local database does not hold.
        BwSDK.getDeviceModule().editIRDeviceCmd(5, "", "TV", 0, new ArrayList<>(), on(ICmdEditListener.class));
        assertEquals("failed:设备不存在", next());
    }

    @Test
    public void logoutEndsTheServerTokenAndTheGatewaySession() throws Exception {
        // logout is expected to reset the cloud login status and clear the current gateway at
        // once.
        BwSDK.getUserModule().logout();
        assertEquals(com.fentezo.baselib.Config.LoginStatus.NO_LOGIN, com.fentezo.baselib.Config.getInstance().getServerLoginStatus());
        assertNull(com.fentezo.baselib.Config.getInstance().getGatewayInfo());
        // With no session left, a gateway call must fail, and the token saved in setUp must no
        // longer be accepted by the server.
        BwSDK.getRoomModule().addRoom("书房", on(IRoomAddListener.class));
        failed();
        BwSDK.getUserModule().loginByToken(GatewayServer.ADMIN_PHONE, token, on(ILoginListener.class));
        failed();
    }

    @Test
    public void dataResyncSkipsAnUnchangedVersionUnlessForced() throws Exception {
        int devices = BwSDK.getDeviceModule().queryDeviceTotalSize();
        assertTrue(devices > 5);
        // The same database the SDK uses for this user and gateway, cleared here behind its back.
        DaoSession db = DbManager.getInstance().getDaoSession(GatewayServer.ADMIN_PHONE, GatewayServer.GATEWAY_MAC);
        db.getRoomDao().deleteAll();
        db.getSceneDao().deleteAll();
        db.getTimerDao().deleteAll();
        // The gateway's data version has not changed since setUp, so an unforced sync is expected
        // to fetch nothing and leave the cleared tables empty.
        BwSDK.getDataVersionModule().updateGatewayData(false, on(IDataUpdateListener.class));
        assertEquals("onDataUpdateSuccess", next());
        assertEquals(0, BwSDK.getRoomModule().queryAllRoomFromDb().size());
        // A forced sync refills everything: three rooms, two scenes, one timer and one linkage,
        // while the device count stays what it was before.
        BwSDK.getDataVersionModule().updateGatewayData(true, on(IDataUpdateListener.class));
        assertEquals("onDataUpdateSuccess", next());
        assertEquals(3, BwSDK.getRoomModule().queryAllRoomFromDb().size());
        assertEquals(2, BwSDK.getSceneModule().queryAllSceneFromDb().size());
        assertEquals(1, BwSDK.getTimerModule().queryAllTimerFromDb(false).size());
        assertEquals(1, BwSDK.getLinkageModule().queryAllLinkageFromDb(false).size());
        assertEquals(devices, BwSDK.getDeviceModule().queryDeviceTotalSize());
    }

    @Test
    public void catEyeListNeedsTheCloudLoginFirst() throws Exception {
        com.fentezo.baselib.functionmodule.cateye.CatEyeModule catEyes = com.fentezo.baselib.functionmodule.cateye.CatEyeModule.getInstance();
        // Before the cat-eye login the list call is answered with an error text. The expected item
        // has no "failed:" prefix, so it comes through a one-argument method of the listener other
        // than onFailed.
        catEyes.getCatEyeList(on(com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeListListener.class));
        assertFalse(catEyes.isLoginCatEye());
        assertEquals("未登录猫眼服务器", next());
        catEyes.login(RuntimeEnvironment.getApplication(), GatewayServer.GATEWAY_MAC,
                on(com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeLoginListener.class));
        // The login reply is expected through the main looper, so the loop idles it every 100 ms,
        // up to 50 times (about 5 seconds), and stops as soon as something is queued.
        for (int i = 0; i < 50 && results.isEmpty(); i++) {
            Thread.sleep(100);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // The login listener's single argument is expected to be true; once it is, the same list
        // call answers with a List.
        assertEquals(true, next());
        catEyes.getCatEyeList(on(com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeListListener.class));
        for (int i = 0; i < 50 && results.isEmpty(); i++) {
            Thread.sleep(100);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(next() instanceof List);
    }
}

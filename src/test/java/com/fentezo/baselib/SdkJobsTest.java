/*
 * Runs the SDK's network jobs end to end against a local GatewayServer: cloud login, LAN scan,
 * gateway login by cloud or by password, device sync, control, unread counts, update state, room
 * add and zone switch. setUp starts the server, writes its host and port into the "server_info"
 * preferences, and only then calls BwSDK.init, which initReadsServerSettings shows copies them
 * into Config. Every listener pushes one string or object into the shared results queue, and
 * next() takes one item with a 15-second wait, so each test alternates an asynchronous call with a
 * next(). tearDown disconnects the SDK before stopping the server, so each test starts without a
 * live connection.
 */
package com.fentezo.baselib;

import android.app.Application;

import com.dorvivo.standin.GatewayServer;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.bwconnection.IConnectListener;
import com.fentezo.baselib.functionmodule.msg.listener.IAllUnreadCountListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomAddListener;
import com.fentezo.baselib.functionmodule.zone.listener.IZoneSwitchListener;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.functionmodule.version.listener.IUpdateListener;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceQueryListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayListListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayLoginListener;
import com.fentezo.baselib.functionmodule.user.listener.ILoginListener;
import com.fentezo.baselib.udp.BwGatewayScanner;
import com.fentezo.baselib.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The SDK's jobs through BwSDK against the stand-in gateway and cloud server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkJobsTest {
    /**
     * Started fresh for each test; its ports are always read back with getServerPort and
     * getGatewayPort, never written as numbers.
     */
    private GatewayServer server;
    /**
     * Thread-safe hand-off from SDK callback threads to the test thread; add throws once 100 items
     * are waiting, far above the few items any test leaves.
     */
    private final BlockingQueue<Object> results = new ArrayBlockingQueue<>(100);

    @Before
    public void setUp() throws Exception {
        server = GatewayServer.start(0, 0);
        // commit() finishes the write before it returns, and the write comes before BwSDK.init,
        // which is expected to read this host and port. scan_address is also pointed at loopback,
        // where the scan test expects to find the gateway.
        SPUtils.getSp("server_info").edit().putString("host", "127.0.0.1").putInt("port", server.getServerPort())
                .putString("scan_address", "127.0.0.1").commit();
        BwSDK.init(RuntimeEnvironment.getApplication(), "2401");
    }

    @After
    public void tearDown() {
        // Disconnecting before stopping the server keeps the SDK's connection from outliving its
        // peer into the next test.
        BwSDK.getBwConnection().disconnect();
        server.stop();
    }

    private Object next() throws InterruptedException {
        // poll returns null after 15 seconds without an item, so a callback that never arrives
        // fails the test with "no answer" instead of hanging it.
        Object r = results.poll(15, TimeUnit.SECONDS);
        assertNotNull("no answer", r);
        return r;
    }

    /**
     * Encodes each outcome as a prefixed string ("token:", "failed:", "timeout"), so one queue
     * carries every result and tests check only the prefix or strip it off.
     */
    private ILoginListener login() {
        return new ILoginListener() {
            public void success(String token) { results.add("token:" + token); }
            public void onFailed(String errMsg) { results.add("failed:" + errMsg); }
            public void onTimeout(String msg) { results.add("timeout"); }
        };
    }

    private IGatewayLoginListener gwLogin() {
        return new IGatewayLoginListener() {
            // Only isAdmin is kept, so "gw:true" means the gateway accepted the login as admin;
            // userType and gwToken are dropped.
            public void onLoginSuccess(int userType, boolean isAdmin, String gwToken) { results.add("gw:" + isAdmin); }
            public void onFailed(String errMsg) { results.add("failed:" + errMsg); }
            public void onTimeout(String msg) { results.add("timeout"); }
        };
    }

    /**
     * Cloud login must come first: the gateway login by MAC that follows goes through the server
     * session it creates.
     */
    private void loginToGatewayThroughServer() throws Exception {
        BwSDK.getUserModule().loginWithPassword(GatewayServer.ADMIN_PHONE, GatewayServer.DEFAULT_PWD, login());
        assertTrue(((String) next()).startsWith("token:"));
        BwSDK.getGatewayModule().loginGateway(GatewayServer.GATEWAY_MAC, gwLogin());
        assertEquals("gw:true", next());
    }

    private List<Device> syncDevices() throws Exception {
        // A successful sync puts the List itself in the queue, and a failure puts a "failed:"
        // string there instead, which the instanceof check below tells apart.
        BwSDK.getDeviceModule().getAllDevice(new IDeviceQueryListener() {
            public void onDeviceList(List<Device> devices) { results.add(devices); }
            public void onFailed(String errMsg) { results.add("failed:" + errMsg); }
            public void onTimeout(String msg) { results.add("timeout"); }
        });
        Object r = next();
        // The item's text is the assertion message, so a failed sync shows the server's error
        // rather than a bare assertion failure.
        assertTrue(String.valueOf(r), r instanceof List);
        @SuppressWarnings("unchecked")
        List<Device> devices = (List<Device>) r;
        return devices;
    }

    @Test
    public void initReadsServerSettings() {
        assertEquals("127.0.0.1", com.fentezo.baselib.Config.getInstance().getServerHost());
        assertEquals(server.getServerPort(), com.fentezo.baselib.Config.getInstance().getServerPort());
    }

    @Test
    public void scanFindsTheGatewayOnTheLan() throws Exception {
        // Each gateway found is queued by its MAC; the test takes only the first one and ignores
        // the stop callback.
        BwGatewayScanner.scanGateway(3000, 500, new BwGatewayScanner.ScanCallBack() {
            public void onScanGateway(Gateway gateway) { results.add(gateway.getMac()); }
            public void onStopScan() { }
        });
        assertEquals(GatewayServer.GATEWAY_MAC, next());
        // The scan is stopped as soon as one answer has arrived, rather than left to run out its
        // time.
        BwGatewayScanner.stopScan();
    }

    @Test
    public void loginByPasswordAndTokenRefusesAWrongPassword() throws Exception {
        // A wrong password must fail first; then the token from the correct login, with its
        // "token:" prefix cut off, must be accepted by loginByToken.
        BwSDK.getUserModule().loginWithPassword(GatewayServer.ADMIN_PHONE, "wrong", login());
        assertTrue(((String) next()).startsWith("failed:"));
        BwSDK.getUserModule().loginWithPassword(GatewayServer.ADMIN_PHONE, GatewayServer.DEFAULT_PWD, login());
        String token = ((String) next()).substring("token:".length());
        BwSDK.getUserModule().loginByToken(GatewayServer.ADMIN_PHONE, token, login());
        assertTrue(((String) next()).startsWith("token:"));
    }

    @Test
    public void gatewayListAndLoginThroughServer() throws Exception {
        BwSDK.getUserModule().loginWithPassword(GatewayServer.ADMIN_PHONE, GatewayServer.DEFAULT_PWD, login());
        String token = ((String) next()).substring("token:".length());
        // The list needs both the phone and the cloud token; only the first gateway's MAC is
        // queued and compared.
        BwSDK.getGatewayModule().getGatewayList(GatewayServer.ADMIN_PHONE, token, new IGatewayListListener() {
            public void onGetGatewayList(List<Gateway> list) { results.add(list.get(0).getMac()); }
            public void onFailed(String errMsg) { results.add("failed:" + errMsg); }
            public void onTimeout(String msg) { results.add("timeout"); }
        });
        assertEquals(GatewayServer.GATEWAY_MAC, next());
        BwSDK.getGatewayModule().loginGateway(GatewayServer.GATEWAY_MAC, gwLogin());
        assertEquals("gw:true", next());
        // After a gateway login, Config is expected to hold the chosen gateway as current.
        assertEquals(GatewayServer.GATEWAY_MAC, com.fentezo.baselib.Config.getInstance().getGatewayInfo().getGatewayMac());
    }

    @Test
    public void deviceQueryBeforeGatewayLoginFails() throws Exception {
        // No cloud or gateway login has happened in this test, so the query is expected to end in
        // onFailed.
        BwSDK.getDeviceModule().getAllDevice(new IDeviceQueryListener() {
            public void onDeviceList(List<Device> devices) { results.add(devices); }
            public void onFailed(String errMsg) { results.add("failed:" + errMsg); }
            public void onTimeout(String msg) { results.add("timeout"); }
        });
        // The message argument is evaluated before next(), so it peeks at the item next() is about
        // to take, or shows null if nothing has arrived yet.
        assertTrue(String.valueOf(results.peek()), String.valueOf(next()).startsWith("failed:"));
    }

    @Test
    public void syncFillsTheDatabaseAndControlUpdatesTheStatusCache() throws Exception {
        loginToGatewayThroughServer();
        List<Device> devices = syncDevices();
        // The server's sample data has more than five devices, so a small count means the sync
        // came back partial or empty.
        assertTrue(devices.size() > 5);
        // The type query reads the local database that syncDevices just filled, and uses the first
        // On/Off Light found.
        Device light = BwSDK.getDeviceModule().queryDeviceByType("On/Off Light").get(0);
        DeviceStatusInfo control = new DeviceStatusInfo();
        control.setDeviceId(light.getDeviceId());
        JsonObject status = new JsonObject();
        status.addProperty("state", "on");
        control.setDeviceStatus(status);
        // The reply carries the device id; the cache check right after it expects the new state to
        // be in DeviceStatusCache by the time the reply arrives.
        BwSDK.getControlModule().controlDeviceCallbackWithReport(control, new IDeviceControlListener() {
            public void onControlResp(int deviceId, String jsonData) { results.add("ctrl:" + deviceId); }
            public void onFailed(String errMsg) { results.add("failed:" + errMsg); }
            public void onTimeout(String msg) { results.add("timeout"); }
        });
        assertEquals("ctrl:" + light.getDeviceId(), next());
        assertEquals("on", DeviceStatusCache.getInstance().getDeviceStatusInfo(light.getDeviceId())
                .getDeviceStatus().get("state").getAsString());
    }

    @Test
    public void lanConnectAndGatewayPasswordLogin() throws Exception {
        // This test skips the cloud login, so the current user is put into Config by hand before
        // the direct LAN connection.
        com.fentezo.baselib.Config.getInstance().setCurrentUser(GatewayServer.ADMIN_PHONE);
        // Connects straight to the server's gateway port, with no cloud step.
        BwSDK.getBwConnection().connectToGw("127.0.0.1", server.getGatewayPort(), new IConnectListener() {
            public void onConnectSuccess(String message) { results.add("lan"); }
            public void onConnectFailed(Throwable e) { results.add("failed:" + e); }
        });
        assertEquals("lan", next());
        // Password login must refuse a wrong password and then accept DEFAULT_PWD as admin on the
        // same LAN connection; the sync after it checks that device queries work over LAN too.
        BwSDK.getGatewayModule().loginGatewayByPwd("wrong", GatewayServer.GATEWAY_MAC, gwLogin());
        assertTrue(String.valueOf(next()).startsWith("failed:"));
        BwSDK.getGatewayModule().loginGatewayByPwd(GatewayServer.DEFAULT_PWD, GatewayServer.GATEWAY_MAC, gwLogin());
        assertEquals("gw:true", next());
        assertTrue(syncDevices().size() > 5);
    }

    @Test
    public void unreadCountAndUpdateStateAreAnswered() throws Exception {
        loginToGatewayThroughServer();
        BwSDK.getMsgModule().getAllUnReadMsgCount(new IAllUnreadCountListener() {
            // The three counts are joined as total/linkage/schedule, so the expected string checks
            // all three at once.
            public void onGetAllUnreadCount(int total, int linkage, int schedule) { results.add("unread:" + total + "/" + linkage + "/" + schedule); }
            public void onFailed(String errMsg) { results.add("failed:" + errMsg); }
            public void onTimeout(String msg) { results.add("timeout"); }
        });
        assertEquals("unread:2/1/1", next()); // the stand-in's one alarm and one event message
        // Queried with an empty id list; the reply is reduced to its size.
        BwSDK.getDataVersionModule().queryDeviceUpdateState(new ArrayList<Integer>(), new IUpdateListener() {
            public void onDeviceUpdate(List<DeviceUpdate> list) { results.add("update:" + list.size()); }
            public void onFailed(String errMsg) { results.add("failed:" + errMsg); }
            public void onTimeout(String msg) { results.add("timeout"); }
        });
        assertEquals("update:0", next()); // no device is in an update
    }

    @Test
    public void roomChangesAndZoneSwitchReachTheGatewayAndTheDatabase() throws Exception {
        loginToGatewayThroughServer();
        // The new room comes back with an id assigned on the gateway side, and that id is then
        // looked for in the local database.
        BwSDK.getRoomModule().addRoom("书房", new IRoomAddListener() {
            public void onRoomAdd(com.fentezo.baselib.beans.Room room) { results.add(room); }
            public void onFailed(String errMsg) { results.add("failed:" + errMsg); }
            public void onTimeout(String msg) { results.add("timeout"); }
        });
        Object added = next();
        assertTrue(String.valueOf(added), added instanceof com.fentezo.baselib.beans.Room);
        int roomId = ((com.fentezo.baselib.beans.Room) added).getRoomId();
        boolean stored = false;
        for (com.fentezo.baselib.beans.Room room : BwSDK.getRoomModule().queryAllRoomFromDb()) {
            // |= over every room, with no early exit, sets stored if any room has both the new id
            // and the requested name.
            stored |= room.getRoomId() == roomId && "书房".equals(room.getRoomName());
        }
        assertTrue(stored);
        // The reply echoes the zone id, so "zone:2" shows that the switch to zone 2 was confirmed.
        BwSDK.getZoneModule().switchZone(2, new IZoneSwitchListener() {
            public void onZoneSwitch(int zoneId) { results.add("zone:" + zoneId); }
            public void onFailed(String errMsg) { results.add("failed:" + errMsg); }
            public void onTimeout(String msg) { results.add("timeout"); }
        });
        assertEquals("zone:2", next());
    }
}

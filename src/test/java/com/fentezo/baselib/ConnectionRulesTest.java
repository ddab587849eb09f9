/*
 * Tests the connection layer in two ways: directly, by feeding reply text to BwBaseMsgListener,
 * and end to end, against a loopback ServerSocket that plays the server. The direct checks cover
 * how the reply status picks success, failure, forced logout or silence, and that each request
 * gets its own msg_id. The end-to-end checks cover framing with ProtocolWrapper, matching replies
 * by msg_id, timeouts, reports and reconnecting after logout. Every callback pushes a tagged
 * string into the shared results queue, which the tests poll in order. The server address goes
 * into the "server_info" preferences before BwSDK.init, and tearDown disconnects the shared
 * connection after each test.
 */
package com.fentezo.baselib;

import android.app.Application;

import com.fentezo.baselib.bwconnection.IConnectListener;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.IReportListener;
import com.fentezo.baselib.message.IRespListener;
import com.fentezo.baselib.message.core.BaseMsg;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.fentezo.baselib.message.core.ProtocolWrapper;
import com.fentezo.baselib.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Framing, msg_id matching, timeouts, reports and reply status handling of the connection layer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionRulesTest {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * JUnit makes a new instance per test, so each test starts with an empty queue; add throws
     * once 100 entries are waiting.
     */
    private final BlockingQueue<String> results = new ArrayBlockingQueue<>(100);

    @After
    public void tearDown() {
        // The connection comes from BwSDK, shared across tests, so leaving it open would carry a
        // socket into the next test.
        BwSDK.getBwConnection().disconnect();
    }

    private BwBaseMsgListener listener() {
        // Each outcome is turned into a string tag; success keeps the whole raw message so replies
        // can be matched exactly.
        return new BwBaseMsgListener(new IRespListener() {
            public void onFailed(String errMsg) { results.add("failed:" + errMsg); }
            public void onTimeout(String msg) { results.add("timeout"); }
        }) {
            protected void onSuccessData(String msg) { results.add("ok:" + msg); }
        };
    }

    private static BaseMsg request(final String name) {
        // createDetailMsg sets no msg_id; the distinct ids checked below come from
        // MsgGenerator.createMsg.
        return MsgGenerator.getInstance().createMsg(new BaseMsgCreator<BaseMsg>() {
            @Override
            protected BaseMsg createDetailMsg() {
                BaseMsg msg = new BaseMsg();
                msg.setFrom("13800000000");
                msg.setTo("server");
                msg.setMsgClass("test_mgmt");
                msg.setMsgName(name);
                msg.setMsgType("get");
                return msg;
            }
        });
    }

    @Test
    public void eachRequestGetsItsOwnMsgId() {
        assertNotEquals(request("a").getMsgId(), request("b").getMsgId());
    }

    @Test
    public void replyStatusDecidesSuccessOrFailure() throws Exception {
        // Must run before replies are handled, so unknown codes resolve to the "error code:" text
        // seen below.
        com.fentezo.baselib.constants.BwRespCode.init(RuntimeEnvironment.getApplication());
        listener().onReceiveMessage("{\"msg_id\":\"1\",\"status\":0}");
        assertTrue(results.poll().startsWith("ok:"));
        // A 502 on device_query still counts as success, while the same status on room_add fails
        // with the reply's errMsg.
        listener().onReceiveMessage("{\"msg_class\":\"device_mgmt\",\"msg_name\":\"device_query\",\"status\":502}");
        assertTrue(results.poll().startsWith("ok:"));
        listener().onReceiveMessage("{\"msg_class\":\"room_mgmt\",\"msg_name\":\"room_add\",\"status\":502,\"errMsg\":\"满了\"}");
        assertEquals("failed:满了", results.poll());
        listener().onReceiveMessage("{\"status\":987654}");
        assertEquals("failed:error code:987654", results.poll());
        assertFalse(com.fentezo.baselib.Config.getInstance().isForceLogout());
        // This status sets the force-logout flag, and the failure callback does not deliver the
        // reply's errMsg.
        listener().onReceiveMessage("{\"status\":1073750023,\"errMsg\":\"x\"}");
        assertTrue(com.fentezo.baselib.Config.getInstance().isForceLogout());
        assertNotEquals("failed:x", results.poll());
        // Unparseable text produces no callback at all, so poll returns null at once.
        listener().onReceiveMessage("not json");
        assertNull(results.poll());
        listener().onTimeout();
        assertEquals("timeout", results.poll());
    }

    @Test
    public void repliesMatchByMsgIdAndUnansweredRequestsTimeOut() throws Exception {
        // Port 0 asks the system for any free port; binding to loopback keeps the socket local.
        try (final ServerSocket raw = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            // commit() writes synchronously, so init below reads this host and port.
            SPUtils.getSp("server_info").edit().putString("host", "127.0.0.1").putInt("port", raw.getLocalPort()).commit();
            BwSDK.init(RuntimeEnvironment.getApplication(), "2401");
            BwSDK.getBwConnection().addMsgReportListener("test", new IReportListener() {
                public void onMessageReport(String module, String event, int code, String jsonData) {
                    results.add("report:" + module + "/" + event + "/" + code);
                }
            });
            BwSDK.getBwConnection().connect(new IConnectListener() {
                public void onConnectSuccess(String message) { results.add("connected"); }
                public void onConnectFailed(Throwable e) { results.add("connect failed"); }
            });
            // Blocks until the client connects, so "connected" is then polled with a bound wait.
            Socket peer = raw.accept();
            assertEquals("connected", results.poll(5, TimeUnit.SECONDS));
            BaseMsg answered = request("answered");
            BaseMsg ignored = request("ignored");
            BwSDK.getBwConnection().sendMsg(answered, 5000, listener());
            // The short 300 ms timeout lets this unanswered request fail well within the 5-second
            // polls.
            BwSDK.getBwConnection().sendMsg(ignored, 300, listener());
            InputStream in = peer.getInputStream();
            String seen = "";
            // Requests may come in one read or many, so bytes pile up until both names appear; a
            // read of -1 or 0 fails the test.
            while (!(seen.contains("\"answered\"") && seen.contains("\"ignored\""))) {
                byte[] buf = new byte[4096];
                int n = in.read(buf);
                assertTrue(n > 0);
                seen += new String(buf, 0, n, UTF_8);
            }
            OutputStream out = peer.getOutputStream();
            String reply = "{\"msg_id\":\"" + answered.getMsgId() + "\",\"msg_type\":\"response\",\"status\":0,\"name\":\"x\"}";
            String stray = "{\"msg_id\":\"no-such-id\",\"msg_type\":\"response\",\"status\":0}";
            String report = "{\"msg_class\":\"msg_mgmt\",\"msg_name\":\"unknown_report\",\"msg_type\":\"report\",\"status\":7}";
            // two frames and a report arrive in one write, the last split in two writes
            out.write((ProtocolWrapper.wrapMsg(stray) + ProtocolWrapper.wrapMsg(reply) + ProtocolWrapper.wrapMsg(report).substring(0, 20)).getBytes(UTF_8));
            out.flush();
            // The pause makes it likely the two writes reach the client as separate reads.
            Thread.sleep(100);
            out.write(ProtocolWrapper.wrapMsg(report).substring(20).getBytes(UTF_8));
            out.flush();
            String first = results.poll(5, TimeUnit.SECONDS);
            String second = results.poll(5, TimeUnit.SECONDS);
            String third = results.poll(5, TimeUnit.SECONDS);
            // The timeout fires on its own clock, so the three results may come in any order; they
            // are checked by containment.
            String all = first + "|" + second + "|" + third;
            assertTrue(all, all.contains("ok:" + reply));
            assertTrue(all, all.contains("report:msg_mgmt/unknown_report/7"));
            assertTrue(all, all.contains("timeout"));
            // Nothing arrives for the stray reply, so no fourth result may appear.
            assertNull(results.poll(500, TimeUnit.MILLISECONDS));
            peer.close();
        }
    }

    /** 网关配置 takes effect at the next login: logout closes the cloud link, so the next connection uses the address set now. */
    @Test
    public void afterLogoutTheNextConnectionUsesTheAddressSetNow() throws Exception {
        try (ServerSocket before = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
             ServerSocket after = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            SPUtils.getSp("server_info").edit().putString("host", "127.0.0.1").putInt("port", before.getLocalPort()).commit();
            BwSDK.init(RuntimeEnvironment.getApplication(), "2401");
            IConnectListener listener = new IConnectListener() {
                public void onConnectSuccess(String message) { results.add(message); }
                public void onConnectFailed(Throwable e) { results.add("connect failed"); }
            };
            BwSDK.getBwConnection().connect(listener);
            Socket old = before.accept();
            old.setSoTimeout(5000);
            assertEquals("服务器连接成功", results.poll(5, TimeUnit.SECONDS));
            // The port changes while the old link is still open; only the next connect reads it.
            com.fentezo.baselib.Config.getInstance().setServerPort(after.getLocalPort());
            BwSDK.getUserModule().logout();
            // A read of -1 means the client closed its end during logout; the 5-second timeout
            // keeps this from hanging.
            assertEquals(-1, old.getInputStream().read());
            BwSDK.getBwConnection().connect(listener);
            after.setSoTimeout(5000);
            // A connection reaching the second socket proves the new port was used; it is closed
            // at once, and success is still reported.
            after.accept().close();
            assertEquals("服务器连接成功", results.poll(5, TimeUnit.SECONDS));
        }
    }
}

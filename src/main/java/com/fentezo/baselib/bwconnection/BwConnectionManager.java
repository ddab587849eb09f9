/*
 * Owns the TCP links to the cloud server and to a LAN gateway, and routes every request, response
 * and report over them. sendMsg picks a link, registers a Pending under msg_id with a timeout, and
 * queues the framed bytes on one write thread. Each Link's reader thread feeds FrameParser and
 * passes frames to dispatch, which either completes a Pending or fans out a report. When a link
 * ends, onLinkClosed fails its pending requests and schedules reconnection, after which the server
 * login and then the gateway login are redone with saved credentials.
 */
package com.fentezo.baselib.bwconnection;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.ReportMsgHandler;
import com.fentezo.baselib.SDKThread;
import com.fentezo.baselib.constants.BwMsgClass;
import com.fentezo.baselib.constants.BwMsgConstant;
import com.fentezo.baselib.functionmodule.gateway.GatewayModule;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayLoginListener;
import com.fentezo.baselib.functionmodule.user.UserModule;
import com.fentezo.baselib.functionmodule.user.listener.ILoginListener;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.IReportListener;
import com.fentezo.baselib.message.core.BaseMsg;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.fentezo.baselib.message.core.ProtocolWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 与云服务器、局域网网关的 TCP 连接。
 * <p>
 * 协议：
 * <ul>
 * <li>TCP 上传 UTF-8 JSON。每帧 = "@#$%" + 4 位小写十六进制长度（json 的 UTF-8 字节数 &amp; 0xFFFF）+ json。
 * 接收方按 "@#$%"（也认 "===="）找帧头，跳过 4 位长度，按 JSON 对象的括号配对取出完整一帧，
 * 所以超过 64K 的帧也能收到。</li>
 * <li>消息头字段：from, to, token, msg_id, msg_class, msg_name, msg_type（get|set|response|report|ping）,
 * status（int，0 为成功；失败时可带 errMsg 文本）。内容字段与消息头同级。</li>
 * <li>寻址：发往云服务器的请求 to = "server"，token 为服务器 token（登录前为 ""）；
 * 发往网关的请求 from = 当前用户（手机号），to = 网关 MAC，token = 服务器 token。
 * to 为 "server" 的请求总是走服务器连接；其余请求在有局域网网关连接（connectToGw）时走网关连接，
 * 否则走服务器连接，由服务器按 to 转发给网关。</li>
 * <li>响应：msg_type "response"，msg_id 与请求相同，默认 10 秒内未收到即超时。</li>
 * <li>上报：msg_type "report"，先交给 ReportMsgHandler.dealMsg(msg_class, msg_name, json)，
 * 再交给各 IReportListener.onMessageReport(msg_class, msg_name, status, json)。</li>
 * <li>心跳：每条连接每 30 秒发送 app_common/app_heartbeat，msg_type "ping"；对端以相同 msg_id 回复
 * （msg_type "ping" 或 "response"），连续 2 次未回复视为断线并重连。</li>
 * </ul>
 * 每条连接一个读取线程，所有回调都在后台线程。
 */
public class BwConnectionManager {
    /**
     * Eagerly created singleton. The private constructor prevents any other instance.
     */
    private static final BwConnectionManager INSTANCE = new BwConnectionManager();

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String SERVER = "server";
    private static final String NO_NETWORK = "网络未连接";
    /**
     * Response timeout used by the two-argument sendMsg and by heartbeats.
     */
    private static final int DEFAULT_TIMEOUT = 10 * 1000;
    /**
     * Passed to Socket.connect, so an unreachable host fails after 5 seconds instead of blocking
     * the connect thread indefinitely.
     */
    private static final int CONNECT_TIMEOUT = 5 * 1000;
    private static final int HEARTBEAT_INTERVAL = 30 * 1000;
    /**
     * Example: if heartbeats sent at 30 s and 60 s both go unanswered, their timeouts fire at 40 s
     * and 70 s, and the second one drops the link.
     */
    private static final int HEARTBEAT_MAX_MISSED = 2;
    /**
     * The server retry delay starts here and doubles per scheduled attempt up to
     * RECONNECT_MAX_DELAY: 3, 6, 12, 24, 48, then 60 s from then on. Gateway retries use only this
     * minimum delay.
     */
    private static final int RECONNECT_MIN_DELAY = 3 * 1000;
    private static final int RECONNECT_MAX_DELAY = 60 * 1000;
    /**
     * After five gateway retries in a row fail, the next failure resets the count and reports a
     * failed gateway re-login instead of retrying again.
     */
    private static final int GW_RECONNECT_MAX_TIMES = 5;

    /**
     * Runs response timeouts, heartbeats and reconnect delays on one daemon thread, so a slow
     * callback here delays all the others.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(daemon("bw_timer"));
    /**
     * Every openServer and openGw call runs on this single thread, so sockets are never opened
     * concurrently.
     */
    private final ExecutorService connectExecutor = Executors.newSingleThreadExecutor(daemon("bw_connect"));
    /**
     * All socket writes go through this one thread in submission order, so a blocking write never
     * stalls the thread that called sendMsg.
     */
    private final ExecutorService writeExecutor = Executors.newSingleThreadExecutor(daemon("bw_write"));

    /**
     * Requests awaiting a response, keyed by msg_id. An entry is removed by whichever comes first:
     * response, timeout, write failure or link loss. Only the code that removed it calls the
     * listener.
     */
    private final Map<String, Pending> pendingMap = new ConcurrentHashMap<>();
    /**
     * Keyed so a caller can replace or remove its own listener. Notifications iterate over a copy,
     * so listeners may unregister during a callback.
     */
    private final Map<String, BwConnectionStatusListener> statusListeners = new ConcurrentHashMap<>();
    private final Map<String, IReportListener> reportListeners = new ConcurrentHashMap<>();
    private volatile GwReconnectListener gwReconnectListener;

    /**
     * Set by openServer after a successful connect, and cleared by disconnect or onLinkClosed.
     * sendMsg and isConnected treat null as not connected.
     */
    private volatile Link serverLink;
    /**
     * Set by openGw, and cleared by connectToGw, releaseGwConnection or onLinkClosed.
     */
    private volatile Link gwLink;
    /**
     * 已通过 connectToGw 进入局域网模式，直到 releaseGwConnection
     */
    private volatile boolean gwMode;
    /**
     * The last gateway address that connected successfully. reConnect and gateway retries reopen
     * this address.
     */
    private volatile String gwIp;
    private volatile int gwPort;
    /**
     * 调用过 disconnect，不再自动重连
     */
    private volatile boolean manualClosed;

    /**
     * This field and the three below are read and written only while holding this object's
     * monitor.
     */
    private ScheduledFuture<?> serverReconnectTask;
    private int serverReconnectDelay = RECONNECT_MIN_DELAY;
    private ScheduledFuture<?> gwReconnectTask;
    private int gwReconnectTimes;
    /**
     * Stays true while a token re-login is outstanding, so overlapping calls to checkReLoginServer
     * start only one login.
     */
    private final AtomicBoolean reLoggingServer = new AtomicBoolean(false);

    private BwConnectionManager() {
    }

    public static BwConnectionManager getInstance() {
        return INSTANCE;
    }

    // ------------------------------------------------------------------ 连接

    /**
     * 连接云服务器（地址取自 Config），已连接时直接回调成功
     */
    public void connect(final IConnectListener listener) {
        SDKThread.init("bw_sdk");
        // Clears the disconnect flag before queuing, so reConnect and scheduled retries work again
        // after an earlier disconnect.
        manualClosed = false;
        // The connect runs on connectExecutor, so this returns at once and the listener is called
        // from that background thread.
        connectExecutor.execute(new Runnable() {
            @Override
            public void run() {
                openServer(listener);
            }
        });
    }

    /**
     * 断开所有连接，之后不再自动重连，直到再次调用 connect
     */
    public void disconnect() {
        // Set before taking the lock. A connect already blocking in openServer then sees it inside
        // its synchronized block and closes its new link instead of storing it.
        manualClosed = true;
        synchronized (this) {
            cancel(serverReconnectTask);
            serverReconnectTask = null;
        }
        // The field is cleared before the link is closed. When the reader thread ends,
        // onLinkClosed no longer matches this link, so it only fails pending requests and neither
        // reports a disconnect nor schedules a reconnect.
        Link link = serverLink;
        serverLink = null;
        if (link != null) {
            // 已在排队的请求（如注销）先发出，再关闭
            writeExecutor.execute(link::close);
        }
        releaseGwConnection();
    }

    /**
     * 当前使用的连接是否可用（局域网模式下看网关连接，否则看服务器连接）
     */
    public boolean isConnected() {
        // In LAN mode a live server link does not count; only the gateway link does.
        return gwMode ? gwLink != null : serverLink != null;
    }

    /**
     * 重新连接：服务器未连接时重连；连接后对之前登录过的用户用保存的 token 重新登录，
     * 并重新登录网关；局域网模式下网关连接断开时重连网关
     */
    public void reConnect() {
        // After disconnect, neither scheduled retries nor explicit calls reconnect until connect
        // clears the flag.
        if (manualClosed) {
            LogHelper.d("连接已被主动断开，不重连");
            return;
        }
        SDKThread.init("bw_sdk");
        connectExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A null listener means a reconnect reports only through the status listeners.
                openServer(null);
                // Reopens the gateway only while LAN mode is still on and its link is gone.
                // reLogin true makes openGw log in to the gateway again, and retry if the connect
                // fails.
                if (gwMode && gwLink == null) {
                    openGw(gwIp, gwPort, null, true);
                }
            }
        });
    }

    /**
     * 连接局域网网关，成功后请求都发往网关
     */
    public void connectToGw(final String ip, final int port, final IConnectListener listener) {
        SDKThread.init("bw_sdk");
        connectExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Cancels any waiting gateway retry first, so it cannot reconnect to the previous
                // gateway after this call switches to a new one.
                synchronized (BwConnectionManager.this) {
                    cancel(gwReconnectTask);
                    gwReconnectTask = null;
                }
                // The old link is cleared before it is closed, so its reader's onLinkClosed
                // ignores it and does not start a reconnect.
                Link old = gwLink;
                gwLink = null;
                if (old != null) {
                    old.close();
                }
                // With reLogin false, a failure is reported only to the listener without a retry,
                // and a success does not trigger a gateway login.
                openGw(ip, port, listener, false);
            }
        });
    }

    /**
     * 释放局域网网关连接，回到服务器连接
     */
    public void releaseGwConnection() {
        // Cleared first, so scheduleGwReconnect, which checks gwMode, will not queue a new retry
        // for the link being released.
        gwMode = false;
        synchronized (this) {
            cancel(gwReconnectTask);
            gwReconnectTask = null;
        }
        Link link = gwLink;
        gwLink = null;
        if (link != null) {
            link.close();
            LogHelper.d("已释放网关连接");
        }
        Config.getInstance().setCurrentConnectionIsServer(true);
    }

    public void setGwReconnectListener(GwReconnectListener listener) {
        this.gwReconnectListener = listener;
    }

    public void addStatusListener(String key, BwConnectionStatusListener listener) {
        statusListeners.put(key, listener);
    }

    public void removeStatusListener(String key) {
        statusListeners.remove(key);
    }

    public void addMsgReportListener(String key, IReportListener listener) {
        reportListeners.put(key, listener);
    }

    public void removeMsgReportListener(String key) {
        reportListeners.remove(key);
    }

    // ------------------------------------------------------------------ 收发

    public void sendMsg(BaseMsg msg, IMsgListener listener) {
        sendMsg(msg, DEFAULT_TIMEOUT, listener);
    }

    /**
     * 发送请求，响应按 msg_id 交给 listener；超时回调 onTimeout，未连接回调 onFailed
     */
    public void sendMsg(BaseMsg msg, int timeoutMs, IMsgListener listener) {
        // Requests addressed to "server" always use the server link. All other requests use the
        // gateway link in LAN mode and the server link otherwise. The chosen field is read once
        // into a local.
        Link link = SERVER.equals(msg.getTo()) ? serverLink : (gwMode ? gwLink : serverLink);
        String msgId = msg.getMsgId();
        if (link == null) {
            // With no link, the listener hears onFailed synchronously on the caller's thread, and
            // nothing is registered or sent.
            if (listener != null) {
                listener.onFailed(msgId, NO_NETWORK);
            }
            return;
        }
        send(link, msg, timeoutMs, listener);
    }

    private void send(final Link link, BaseMsg msg, int timeoutMs, final IMsgListener listener) {
        final String msgId = msg.getMsgId();
        // Serialisation and framing happen on the caller's thread; only the socket write is
        // deferred to writeExecutor.
        String json = GlobalGson.GSON.toJson(msg);
        final byte[] data = ProtocolWrapper.wrapMsg(json).getBytes(UTF_8);
        // Without a listener the message is fire-and-forget: no Pending is stored, and dispatch
        // logs any reply as unmatched.
        if (listener != null) {
            final Pending pending = new Pending(listener, link);
            // The Pending is registered before the write is queued, so even a very fast response
            // finds it in the map.
            pendingMap.put(msgId, pending);
            pending.timeoutTask = scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    // The two-argument remove succeeds only if this same Pending is still present.
                    // A timeout racing a response or a failure therefore cannot report a second
                    // time.
                    if (pendingMap.remove(msgId, pending)) {
                        listener.onTimeout();
                    }
                }
            }, timeoutMs, TimeUnit.MILLISECONDS);
        }
        writeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    link.write(data);
                } catch (IOException e) {
                    LogHelper.d("发送失败：" + e.getMessage());
                    // A failed write completes the request at once instead of leaving it to wait
                    // for its timeout.
                    Pending pending = pendingMap.remove(msgId);
                    if (pending != null) {
                        cancel(pending.timeoutTask);
                        pending.listener.onFailed(msgId, NO_NETWORK);
                    }
                    // Closing the socket ends the reader thread, which runs onLinkClosed and
                    // starts the normal reconnect path.
                    link.drop();
                }
            }
        });
    }

    /**
     * 处理收到的一帧
     */
    private void dispatch(String json) {
        JSONObject obj;
        try {
            // A frame that is not a JSON object is logged and skipped, and the reader keeps going.
            obj = new JSONObject(json);
        } catch (JSONException e) {
            LogHelper.d("无法解析的消息：" + json);
            return;
        }
        String msgType = obj.optString(BwMsgConstant.MSG_TYPE);
        // Reports have no pending request. Everything else, including ping-type heartbeat replies,
        // is matched by msg_id.
        if (BwMsgConstant.MSG_TYPE_REPORT.equals(msgType)) {
            dispatchReport(obj.optString(BwMsgConstant.MSG_CLASS), obj.optString(BwMsgConstant.MSG_NAME),
                    obj.optInt(BwMsgConstant.MSG_STATUS, 0), json);
            return;
        }
        Pending pending = pendingMap.remove(obj.optString(BwMsgConstant.MSG_ID));
        if (pending == null) {
            LogHelper.d("无对应请求的消息：" + json);
            return;
        }
        // Cancelled after removal. If the timeout task has already started, its own remove fails
        // and it does nothing.
        cancel(pending.timeoutTask);
        try {
            // Runs on the reader thread. A runtime exception is caught so it cannot end the read
            // loop and take the link down.
            pending.listener.onReceiveMessage(json);
        } catch (RuntimeException e) {
            LogHelper.d("处理响应出错：" + e);
            e.printStackTrace();
        }
    }

    private void dispatchReport(String msgClass, String msgName, int status, String json) {
        try {
            // ReportMsgHandler sees each report before any registered listener. A failure in one
            // step is logged and does not stop the next.
            ReportMsgHandler.dealMsg(msgClass, msgName, json);
        } catch (RuntimeException e) {
            LogHelper.d("处理上报出错：" + msgClass + "/" + msgName + " " + e);
            e.printStackTrace();
        }
        // Iterates over a snapshot, so listeners added or removed during delivery take effect from
        // the next report.
        for (IReportListener listener : new ArrayList<>(reportListeners.values())) {
            try {
                listener.onMessageReport(msgClass, msgName, status, json);
            } catch (RuntimeException e) {
                LogHelper.d("上报监听出错：" + e);
                e.printStackTrace();
            }
        }
    }

    // ------------------------------------------------------------------ 建立与断开

    private void openServer(IConnectListener listener) {
        // An existing link counts as success, but a re-login that is due is still started.
        if (serverLink != null) {
            if (listener != null) {
                listener.onConnectSuccess("服务器已连接");
            }
            checkReLoginServer();
            return;
        }
        Config config = Config.getInstance();
        String host = config.getServerHost();
        int port = config.getServerPort();
        Link link;
        try {
            // Blocks for up to CONNECT_TIMEOUT. On failure the listener is told, and a backoff
            // retry is scheduled.
            link = open(host, port, false);
        } catch (IOException | RuntimeException e) {
            LogHelper.d("服务器连接失败 " + host + ":" + port + " " + e);
            if (listener != null) {
                listener.onConnectFailed(e);
            }
            scheduleServerReconnect();
            return;
        }
        LogHelper.d("服务器连接成功 " + host + ":" + port);
        // manualClosed is checked under the same lock that disconnect uses to cancel retries. A
        // disconnect made during the blocking connect therefore wins: the new link is closed and
        // never stored.
        synchronized (this) {
            if (manualClosed) {
                link.close();
                if (listener != null) {
                    listener.onConnectFailed(new IOException(NO_NETWORK));
                }
                return;
            }
            cancel(serverReconnectTask);
            serverReconnectTask = null;
            // A successful connect resets the backoff, so the next outage starts again at 3 s.
            serverReconnectDelay = RECONNECT_MIN_DELAY;
            serverLink = link;
        }
        // The link is stored before its reader starts. If the reader ends immediately,
        // onLinkClosed still recognises it as the server link.
        link.start();
        // In LAN mode the gateway link is the active connection, so a server link coming up is not
        // announced as connected.
        if (!gwMode) {
            config.setCurrentConnectionIsServer(true);
            notifyConnected();
        }
        if (listener != null) {
            listener.onConnectSuccess("服务器连接成功");
        }
        // Runs on every successful connect. A user whose session dropped while logged in is logged
        // in again with the saved token.
        checkReLoginServer();
    }

    private void openGw(String ip, int port, IConnectListener listener, boolean reLogin) {
        Link link;
        try {
            link = open(ip, port, true);
        } catch (IOException | RuntimeException e) {
            LogHelper.d("网关连接失败 " + ip + ":" + port + " " + e);
            if (listener != null) {
                listener.onConnectFailed(e);
            }
            if (reLogin) {
                scheduleGwReconnect();
            }
            return;
        }
        LogHelper.d("网关连接成功 " + ip + ":" + port);
        synchronized (this) {
            // A successful connect resets the retry count used by scheduleGwReconnect.
            gwReconnectTimes = 0;
        }
        gwIp = ip;
        gwPort = port;
        // LAN mode is switched on only after a successful connect, so a failed first connectToGw
        // leaves requests on the server link.
        gwMode = true;
        // Callers reach this line only with gwLink null: connectToGw clears it first, and the
        // retry paths check for it.
        gwLink = link;
        link.start();
        Config.getInstance().setCurrentConnectionIsServer(false);
        notifyConnected();
        if (listener != null) {
            listener.onConnectSuccess("网关连接成功");
        }
        // After an automatic reconnect, the gateway session is logged in again over the LAN with
        // the saved password.
        if (reLogin) {
            reLoginGwInLan();
        }
    }

    private Link open(String host, int port, boolean toGateway) throws IOException {
        // The socket is created unconnected so that connect can be given an explicit timeout.
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            // Disables Nagle's algorithm so small frames such as heartbeats go out immediately.
            // TCP keep-alive adds OS-level detection of dead peers.
            socket.setTcpNoDelay(true);
            socket.setKeepAlive(true);
            return new Link(socket, toGateway);
        } catch (IOException | RuntimeException e) {
            // On any failure, including one from the Link constructor, the socket is closed before
            // rethrowing, so no descriptor is left open.
            socket.close();
            throw e;
        }
    }

    /**
     * 读取线程结束时调用。主动关闭的连接已先从字段中移除，这里不再处理
     */
    private void onLinkClosed(Link link) {
        // Runs for every closed link, even one already removed from its field, so no request keeps
        // waiting for a timeout on a dead socket.
        pendingFailOf(link);
        Config config = Config.getInstance();
        if (link == serverLink) {
            serverLink = null;
            LogHelper.d("服务器连接断开");
            // Only a logged-in session moves to WAIT_TO_LOGIN. checkReLoginServer later uses that
            // state to log in again with the token.
            if (config.getServerLoginStatus() == Config.LoginStatus.LOGIN_SUCCESS) {
                config.setServerLoginStatus(Config.LoginStatus.WAIT_TO_LOGIN);
            }
            if (!gwMode) {
                notifyDisconnected();
            }
            if (!manualClosed) {
                scheduleServerReconnect();
            }
        } else if (link == gwLink) {
            gwLink = null;
            LogHelper.d("网关连接断开");
            // Outside LAN mode, a gateway link that ends is ignored. In LAN mode, listeners are
            // told and a retry is scheduled.
            if (gwMode) {
                notifyDisconnected();
                GwReconnectListener gwListener = gwReconnectListener;
                if (gwListener != null) {
                    gwListener.onGwDisconnected(currentGwMac());
                }
                scheduleGwReconnect();
            }
        }
    }

    /**
     * 断开连接上尚未得到响应的请求立即失败
     */
    private void pendingFailOf(Link link) {
        for (Map.Entry<String, Pending> entry : pendingMap.entrySet()) {
            Pending pending = entry.getValue();
            // Links are compared by identity, and the two-argument remove skips any request that a
            // response or timeout has already taken.
            if (pending.link == link && pendingMap.remove(entry.getKey(), pending)) {
                cancel(pending.timeoutTask);
                pending.listener.onFailed(entry.getKey(), NO_NETWORK);
            }
        }
    }

    private synchronized void scheduleServerReconnect() {
        // Another call while a retry is waiting does nothing, so several failures close together
        // still give one retry and one doubling of the delay.
        if (manualClosed || (serverReconnectTask != null && !serverReconnectTask.isDone())) {
            return;
        }
        // Uses the current delay, then doubles the stored one for next time. For example, after 48
        // s comes min(96 s, 60 s) = 60 s.
        int delay = serverReconnectDelay;
        serverReconnectDelay = Math.min(serverReconnectDelay * 2, RECONNECT_MAX_DELAY);
        LogHelper.d(delay / 1000 + " 秒后重连服务器");
        serverReconnectTask = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                // Retries through reConnect, so the retry also reopens a lost gateway link in LAN
                // mode, and it is skipped after disconnect.
                reConnect();
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    private synchronized void scheduleGwReconnect() {
        // Outside LAN mode, or while a retry is already queued, nothing happens and the count is
        // not raised.
        if (!gwMode || (gwReconnectTask != null && !gwReconnectTask.isDone())) {
            return;
        }
        gwReconnectTimes++;
        // Example: the link drops (count 1), then four reopen attempts fail (counts 2 to 5). The
        // fifth failed attempt makes the count 6, so failure is reported and no further retry is
        // queued.
        if (gwReconnectTimes > GW_RECONNECT_MAX_TIMES) {
            gwReconnectTimes = 0;
            String gwMac = currentGwMac();
            notifyReLoginGatewayFailed(gwMac, "网关连接失败");
            return;
        }
        gwReconnectTask = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                // The timer thread only hands the work to connectExecutor, which keeps the
                // blocking connect off the scheduler.
                connectExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again when the task runs, because releaseGwConnection or
                        // connectToGw may have changed the state during the delay.
                        if (gwMode && gwLink == null) {
                            openGw(gwIp, gwPort, null, true);
                        }
                    }
                });
            }
        }, RECONNECT_MIN_DELAY, TimeUnit.MILLISECONDS);
    }

    // ------------------------------------------------------------------ 重新登录

    /**
     * 断线前已登录（WAIT_TO_LOGIN）时用保存的 token 重新登录服务器，成功后重新登录网关
     */
    private void checkReLoginServer() {
        final Config config = Config.getInstance();
        // Requires a live server link and the WAIT_TO_LOGIN state left by a dropped, logged-in
        // session. Any other state means there is no login to restore.
        if (serverLink == null || config.getServerLoginStatus() != Config.LoginStatus.WAIT_TO_LOGIN) {
            return;
        }
        if (!reLoggingServer.compareAndSet(false, true)) {
            return;
        }
        LogHelper.d("重新登录服务器");
        UserModule.getInstance().loginByToken(config.getCurrentUser(), config.getServerToken(), new ILoginListener() {
            @Override
            public void success(String token) {
                // The guard is cleared in each of the three outcomes, so a later reconnect can try
                // again.
                reLoggingServer.set(false);
                LogHelper.d("重新登录服务器成功");
                for (BwConnectionStatusListener listener : statusListenerList()) {
                    listener.onReLoginServer();
                }
                String gwMac = currentGwMac();
                // The gateway re-login goes through the server only outside LAN mode. In LAN mode,
                // openGw performs its own re-login over the gateway link.
                if (gwMac != null && !gwMode) {
                    reLoginGwByServer(gwMac);
                }
            }

            @Override
            public void onFailed(String errMsg) {
                reLoggingServer.set(false);
                // Leaves the login state unchanged, so the next successful connect tries the token
                // again.
                if (serverLink == null) {
                    // 连接又断开了，等下次重连
                    return;
                }
                LogHelper.d("重新登录服务器失败：" + errMsg);
                // A refused token ends automatic re-login, because NO_LOGIN stops
                // checkReLoginServer from trying again.
                config.setServerLoginStatus(Config.LoginStatus.NO_LOGIN);
                for (BwConnectionStatusListener listener : statusListenerList()) {
                    listener.onReLoginServerFailed(errMsg);
                }
            }

            @Override
            public void onTimeout(String msg) {
                reLoggingServer.set(false);
                LogHelper.d("重新登录服务器超时，稍后重试");
                // The state stays WAIT_TO_LOGIN, and reConnect after 3 s reaches
                // checkReLoginServer through openServer's early-return branch on the existing
                // link.
                scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        reConnect();
                    }
                }, RECONNECT_MIN_DELAY, TimeUnit.MILLISECONDS);
            }
        });
    }

    private void reLoginGwByServer(final String gwMac) {
        LogHelper.d("通过服务器重新登录网关 " + gwMac);
        GatewayModule.getInstance().loginGateway(gwMac, new ReLoginGwListener(gwMac));
    }

    private void reLoginGwInLan() {
        String gwMac = currentGwMac();
        // Without saved gateway info there is nothing to log in to, so the step is skipped.
        if (gwMac == null) {
            return;
        }
        LogHelper.d("局域网重新登录网关 " + gwMac);
        GatewayModule.getInstance().loginGatewayByPwd(Config.getInstance().getUserPwd(), gwMac,
                new ReLoginGwListener(gwMac));
    }

    /**
     * Shared by both re-login paths. Success notifies the status listeners and the reconnect
     * listener; failure and timeout both go through notifyReLoginGatewayFailed.
     */
    private class ReLoginGwListener implements IGatewayLoginListener {
        private final String gwMac;

        ReLoginGwListener(String gwMac) {
            this.gwMac = gwMac;
        }

        @Override
        public void onLoginSuccess(int userType, boolean isAdmin, String gwToken) {
            LogHelper.d("重新登录网关成功 " + gwMac);
            for (BwConnectionStatusListener listener : statusListenerList()) {
                listener.onReLoginGateway(gwMac);
            }
            GwReconnectListener gwListener = gwReconnectListener;
            if (gwListener != null) {
                gwListener.onGwReconnected(gwMac);
            }
        }

        @Override
        public void onFailed(String errMsg) {
            notifyReLoginGatewayFailed(gwMac, errMsg);
        }

        @Override
        public void onTimeout(String msg) {
            notifyReLoginGatewayFailed(gwMac, "网关登录超时");
        }
    }

    private void notifyReLoginGatewayFailed(String gwMac, String errMsg) {
        LogHelper.d("重新登录网关失败 " + gwMac + "：" + errMsg);
        for (BwConnectionStatusListener listener : statusListenerList()) {
            listener.onReLoginGatewayFailed(errMsg);
        }
        GwReconnectListener gwListener = gwReconnectListener;
        if (gwListener != null) {
            gwListener.onGwReconnectFailed(gwMac, errMsg);
        }
    }

    // ------------------------------------------------------------------ 心跳

    private void heartbeat(final Link link) {
        final Config config = Config.getInstance();
        // Built fresh on each beat from the current user, token and gateway MAC, so values changed
        // after login are picked up.
        BaseMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<BaseMsg>() {
            @Override
            protected BaseMsg createDetailMsg() {
                BaseMsg baseMsg = new BaseMsg();
                String user = config.getCurrentUser();
                String token = config.getServerToken();
                String gwMac = currentGwMac();
                baseMsg.setFrom(user == null ? "" : user);
                // A gateway link is addressed to the saved gateway MAC, or to "" if none is known;
                // a server link is addressed to "server".
                baseMsg.setTo(link.toGateway ? (gwMac == null ? "" : gwMac) : SERVER);
                baseMsg.setToken(token == null ? "" : token);
                baseMsg.setMsgClass(BwMsgClass.AppCommon.CLASS_NAME);
                baseMsg.setMsgName(BwMsgClass.AppCommon.HEART_BEAT);
                baseMsg.setMsgType(BwMsgConstant.MSG_TYPE_PING);
                return baseMsg;
            }
        });
        // Sent directly on the given link rather than through sendMsg, so the server link is kept
        // alive even in LAN mode.
        send(link, msg, DEFAULT_TIMEOUT, new IMsgListener() {
            @Override
            public void onReceiveMessage(String reply) {
                // Any reply resets the count, so only consecutive misses lead to a drop.
                link.missedHeartbeats = 0;
            }

            // Nothing to do here, because send has already dropped the link after a failed write.
            @Override
            public void onFailed(String msgId, String errMsg) {
            }

            @Override
            public void onTimeout() {
                link.missedHeartbeats++;
                LogHelper.d("心跳无响应 " + link.missedHeartbeats + " 次");
                // drop only closes the socket. The reader then ends, and onLinkClosed handles
                // reconnection.
                if (link.missedHeartbeats >= HEARTBEAT_MAX_MISSED) {
                    link.drop();
                }
            }
        });
    }

    // ------------------------------------------------------------------ 工具

    private String currentGwMac() {
        Config.GatewayInfo gatewayInfo = Config.getInstance().getGatewayInfo();
        // null when no gateway info is stored. Callers treat that as having no gateway to address
        // or log in to.
        return gatewayInfo == null ? null : gatewayInfo.getGatewayMac();
    }

    private List<BwConnectionStatusListener> statusListenerList() {
        // A copy, so listeners can be added or removed while a notification loop is running.
        return new ArrayList<>(statusListeners.values());
    }

    private void notifyConnected() {
        for (BwConnectionStatusListener listener : statusListenerList()) {
            listener.onConnected();
        }
    }

    private void notifyDisconnected() {
        for (BwConnectionStatusListener listener : statusListenerList()) {
            listener.onDisconnected();
        }
    }

    private static void cancel(ScheduledFuture<?> future) {
        if (future != null) {
            // false lets a task that is already running finish and stops only tasks that are still
            // waiting.
            future.cancel(false);
        }
    }

    private static ThreadFactory daemon(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name);
                // Daemon threads do not keep the process alive on their own.
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    /**
     * 等待响应的请求
     */
    private final class Pending {
        final IMsgListener listener;
        /**
         * Kept so pendingFailOf can fail exactly the requests sent on a link that has closed.
         */
        final Link link;
        /**
         * Assigned just after the Pending enters the map, so a very early response may see null
         * here. cancel accepts null, and the later timeout's remove then fails silently.
         */
        ScheduledFuture<?> timeoutTask;

        Pending(IMsgListener listener, Link link) {
            this.listener = listener;
            this.link = link;
        }
    }

    /**
     * 一条 TCP 连接及其读取线程
     */
    private final class Link {
        final Socket socket;
        final OutputStream out;
        final boolean toGateway;
        /**
         * Updated from heartbeat callbacks on the scheduler thread; volatile makes the count
         * visible to other threads.
         */
        volatile int missedHeartbeats;
        private ScheduledFuture<?> heartbeatTask;

        Link(Socket socket, boolean toGateway) throws IOException {
            this.socket = socket;
            // The stream is fetched once. write is synchronized on the Link, so two writers can
            // never interleave bytes of different frames.
            this.out = socket.getOutputStream();
            this.toGateway = toGateway;
        }

        void start() {
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    read();
                }
            }, toGateway ? "bw_gw_reader" : "bw_server_reader");
            reader.setDaemon(true);
            // The first beat comes after one interval. With a fixed delay, each next beat is timed
            // from the end of the previous run.
            heartbeatTask = scheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    heartbeat(Link.this);
                }
            }, HEARTBEAT_INTERVAL, HEARTBEAT_INTERVAL, TimeUnit.MILLISECONDS);
            // The heartbeat is scheduled before the reader starts, so the close call when the
            // reader ends always finds a task to cancel.
            reader.start();
        }

        private void read() {
            FrameParser parser = new FrameParser();
            // Reads up to 8 KB at a time. FrameParser keeps partial frames between reads, so one
            // frame may span any number of reads.
            byte[] buffer = new byte[8192];
            try {
                InputStream in = socket.getInputStream();
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Frames are dispatched on this reader thread in arrival order before the next
                    // read begins.
                    for (String frame : parser.feed(buffer, n)) {
                        dispatch(frame);
                    }
                }
            } catch (IOException e) {
                LogHelper.d("连接读取结束：" + e.getMessage());
            }
            // Called after both end of stream and a read error. close stops the heartbeat before
            // onLinkClosed starts any reconnection.
            close();
            onLinkClosed(this);
        }

        synchronized void write(byte[] data) throws IOException {
            out.write(data);
            out.flush();
        }

        /**
         * 断线处理：关闭 socket，读取线程随后按断线处理（重连）
         */
        void drop() {
            try {
                // Closing the socket also unblocks a read in progress, which is how drop ends the
                // reader thread.
                socket.close();
            } catch (IOException ignored) {
            }
        }

        /**
         * 关闭连接，停止心跳
         */
        void close() {
            cancel(heartbeatTask);
            drop();
        }
    }

    /**
     * 把字节流切分成帧：找帧头，跳过 4 位长度，再按括号配对取完整的 JSON 对象
     */
    static final class FrameParser {
        private static final byte[] HEAD = BwMsgConstant.MSG_PROTOCOL_HEAD.getBytes(UTF_8);
        private static final byte[] HEAD2 = "====".getBytes(UTF_8);
        /**
         * Sentinels returned by jsonEnd. Both are negative, so they cannot be mistaken for an end
         * position.
         */
        private static final int INCOMPLETE = -1;
        private static final int BROKEN = -2;

        /**
         * Bytes not yet consumed: a partial frame, or trailing bytes that may be the start of a
         * frame head.
         */
        private byte[] buf = new byte[0];

        List<String> feed(byte[] data, int len) {
            // New bytes are appended to the leftover bytes, copying the whole buffer on each call.
            byte[] joined = Arrays.copyOf(buf, buf.length + len);
            System.arraycopy(data, 0, joined, buf.length, len);
            buf = joined;
            List<String> frames = new ArrayList<>();
            int pos = 0;
            while (true) {
                int head = findHead(pos);
                if (head < 0) {
                    // 保留末尾可能是半个帧头的字节
                    pos = Math.max(pos, buf.length - (HEAD.length - 1));
                    break;
                }
                // Skips the head and the four hex length digits. The length value is not used; the
                // JSON braces mark where the frame ends.
                int start = head + HEAD.length + 4;
                // Too few bytes for the head plus the length digits, so keep from the head and
                // wait for more data.
                if (start > buf.length) {
                    pos = head;
                    break;
                }
                int end = jsonEnd(start);
                // Incomplete frame: everything from its head is kept, and the next feed scans it
                // again from the start.
                if (end == INCOMPLETE) {
                    pos = head;
                    break;
                }
                if (end == BROKEN) {
                    // A broken frame is skipped by resuming the search just past its head, so a
                    // head that appears inside it is still found.
                    pos = head + HEAD.length;
                    continue;
                }
                // The frame text runs from just after the length digits to the closing brace, so
                // any leading whitespace stays in it.
                frames.add(new String(buf, start, end - start, UTF_8));
                pos = end;
            }
            // Drops consumed bytes. For example, a 100-byte buffer holding one 60-byte frame and
            // the first 40 bytes of the next keeps those 40 bytes.
            buf = Arrays.copyOfRange(buf, pos, buf.length);
            return frames;
        }

        private int findHead(int from) {
            for (int i = from; i + HEAD.length <= buf.length; i++) {
                if (matches(i, HEAD) || matches(i, HEAD2)) {
                    return i;
                }
            }
            return -1;
        }

        private boolean matches(int at, byte[] pattern) {
            for (int j = 0; j < pattern.length; j++) {
                if (buf[at + j] != pattern[j]) {
                    return false;
                }
            }
            return true;
        }

        /**
         * @return JSON 对象结束后的位置；数据不全返回 INCOMPLETE；不是 JSON 对象返回 BROKEN
         */
        private int jsonEnd(int start) {
            int i = start;
            // Whitespace between the length digits and the opening brace is allowed.
            while (i < buf.length && (buf[i] == ' ' || buf[i] == '\r' || buf[i] == '\n' || buf[i] == '\t')) {
                i++;
            }
            if (i >= buf.length) {
                return INCOMPLETE;
            }
            if (buf[i] != '{') {
                return BROKEN;
            }
            // Braces and brackets share one depth counter. For '{"a":[1]}' the depth goes 1, 2, 1,
            // 0, and the object ends at the final brace.
            int depth = 0;
            boolean inString = false;
            for (; i < buf.length; i++) {
                byte b = buf[i];
                if (inString) {
                    // A backslash skips the next byte, so an escaped quote does not end the
                    // string.
                    if (b == '\\') {
                        i++;
                    } else if (b == '"') {
                        inString = false;
                    }
                } else if (b == '"') {
                    inString = true;
                } else if (b == '{' || b == '[') {
                    depth++;
                } else if (b == '}' || b == ']') {
                    depth--;
                    if (depth == 0) {
                        return i + 1;
                    }
                } else if (b == '@' || b == '=') {
                    // JSON 字符串外不会出现，说明这一帧不完整，后面是下一帧
                    return BROKEN;
                }
            }
            // The data ran out before the depth returned to zero, so the caller keeps the bytes
            // and waits for more.
            return INCOMPLETE;
        }
    }
}

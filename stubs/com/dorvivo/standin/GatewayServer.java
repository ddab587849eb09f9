// Plain stand-in for the home gateway and the cloud server (not rebuilt: a small in-memory home on 127.0.0.1 so the app's SDK can run).
package com.dorvivo.standin;

import com.dorvivo.standin.Json.Fail;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 网关与云服务器的替身，只监听 127.0.0.1：
 * <ul>
 * <li>服务器端口（默认 17030）：账号登录注册、网关列表与绑定；发往网关 MAC 的请求由同一内存中的网关处理。</li>
 * <li>网关端口：局域网直连网关（user_mgmt/user_login 带账号密码登录后收发）。</li>
 * <li>UDP 发现：应用的扫描绑定本机 7102（收）和 7103（发，向 7103 广播），同一台机器上替身无法再绑定 7103
 * （两者都没有 SO_REUSEADDR，先绑定的一方会让另一方失败）。替身因此不绑定 7103，而是读 /proc/net/udp
 * 看到 7102 与 7103 都被占用（扫描进行中）时，每 2 秒向 127.0.0.1:7102 回复一帧 {"gateway":{...}}，
 * 与网关对每次广播（每 2 秒一次）的回复相同。</li>
 * </ul>
 * 种子数据：账号 13800000000 / 123456（网关管理员）与 13900000001 / 123456（成员），网关 {@link #GATEWAY_MAC}。
 */
public class GatewayServer {
    public static final int DEFAULT_SERVER_PORT = 17030;
    public static final int DEFAULT_GATEWAY_PORT = 17031;
    public static final String GATEWAY_MAC = "00124B00AABB";
    public static final String ADMIN_PHONE = "13800000000";
    public static final String MEMBER_PHONE = "13900000001";
    public static final String DEFAULT_PWD = "123456";

    private static final String SERVER = "server";
    private static final int DISCOVERY_PORT = 7103;
    private static final int DISCOVERY_REPLY_PORT = 7102;

    private final Object lock = new Object();
    private final Cloud cloud = new Cloud();
    private final Map<String, Home> homes = new LinkedHashMap<>();
    private final Set<Conn> conns = new CopyOnWriteArraySet<>();
    /**
     * 延时任务与定时检查，单线程以保持上报的先后顺序
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "standin-timer");
            thread.setDaemon(true);
            return thread;
        }
    });
    private ServerSocket serverSocket;
    private ServerSocket gatewaySocket;
    private volatile boolean running;

    /**
     * 一条客户端连接
     */
    static final class Conn {
        final Socket socket;
        final boolean lan;
        final OutputStream out;
        /**
         * 服务器连接：已登录的账号；局域网连接：已登录网关的账号
         */
        volatile String user;
        volatile String token;
        /**
         * 局域网连接所连的网关（登录后）
         */
        volatile Home lanHome;
        /**
         * 服务器连接上最近登录的网关（user_mgmt/user_login 经服务器转发）
         */
        volatile Home serverHome;

        Conn(Socket socket, boolean lan) throws IOException {
            this.socket = socket;
            this.lan = lan;
            this.out = socket.getOutputStream();
        }

        synchronized void send(JsonObject msg) {
            try {
                out.write(Frames.wrap(msg.toString()));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private GatewayServer() {
    }

    /**
     * 在 127.0.0.1 上启动（端口 0 表示任选空闲端口）
     */
    public static GatewayServer start(int serverPort, int gatewayPort) throws IOException {
        GatewayServer server = new GatewayServer();
        server.open(serverPort, gatewayPort);
        return server;
    }

    public int getServerPort() {
        return serverSocket.getLocalPort();
    }

    public int getGatewayPort() {
        return gatewaySocket.getLocalPort();
    }

    /**
     * 云服务器的网关列表里把网关报为在线或离线（离线时应用改在局域网里登录）
     */
    public void setOnline(boolean online) {
        synchronized (lock) {
            for (Home home : homes.values()) {
                home.online = online ? 1 : 0;
            }
        }
    }

    /**
     * 社区服务器注册或改密后，云账号用同一密码（没有时新建），主页随后以它登录云服务器
     */
    public void setAccountPassword(String phone, String pwd) {
        synchronized (lock) {
            Cloud.Account account = cloud.accounts.get(phone);
            if (account == null) {
                cloud.addAccount(phone, pwd);
            } else {
                account.pwd = pwd;
            }
        }
    }

    /**
     * 该网关的设备（带房间名）与场景的副本（语音解析替身读），没有该网关时为 null
     */
    public JsonObject homeSnapshot(String mac) {
        synchronized (lock) {
            Home home = findHome(mac);
            return home == null ? null : SpeechNlp.snapshot(home);
        }
    }

    public void stop() {
        running = false;
        timer.shutdownNow();
        closeQuietly(serverSocket);
        closeQuietly(gatewaySocket);
        for (Conn conn : conns) {
            conn.close();
        }
        conns.clear();
    }

    private void open(int serverPort, int gatewayPort) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(loopback, serverPort));
        gatewaySocket = new ServerSocket();
        gatewaySocket.setReuseAddress(true);
        try {
            gatewaySocket.bind(new InetSocketAddress(loopback, gatewayPort));
        } catch (IOException e) {
            serverSocket.close();
            throw e;
        }
        Home home = new Home(GATEWAY_MAC, "我的网关");
        home.port = getGatewayPort();
        home.later = new Home.Later() {
            @Override
            public void run(long delayMs, Home target, Home.Task task) {
                runLater(delayMs, target, task);
            }
        };
        cloud.addAccount(ADMIN_PHONE, DEFAULT_PWD);
        cloud.addAccount(MEMBER_PHONE, DEFAULT_PWD);
        home.seed(ADMIN_PHONE, MEMBER_PHONE);
        homes.put(home.mac, home);
        running = true;
        acceptLoop(serverSocket, false);
        acceptLoop(gatewaySocket, true);
        startDiscovery();
        // 定时：每分钟开始时检查一次
        long delay = 60000 - System.currentTimeMillis() % 60000;
        timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                final Date now = new Date();
                for (final Home target : homesSnapshot()) {
                    runLater(0, target, new Home.Task() {
                        @Override
                        public void run(Home.Out out) {
                            target.tick(now, out);
                        }
                    });
                }
            }
        }, delay, 60000, TimeUnit.MILLISECONDS);
    }

    private List<Home> homesSnapshot() {
        synchronized (lock) {
            return new ArrayList<>(homes.values());
        }
    }

    private void runLater(long delayMs, final Home home, final Home.Task task) {
        if (!running) {
            return;
        }
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                Home.Out out = new Home.Out();
                synchronized (lock) {
                    try {
                        task.run(out);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                push(home, out.reports);
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    // ------------------------------------------------------------------ TCP

    private void acceptLoop(final ServerSocket socket, final boolean lan) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        Socket client = socket.accept();
                        client.setTcpNoDelay(true);
                        final Conn conn = new Conn(client, lan);
                        conns.add(conn);
                        Thread reader = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                read(conn);
                            }
                        }, lan ? "standin-gw-conn" : "standin-server-conn");
                        reader.setDaemon(true);
                        reader.start();
                    } catch (IOException e) {
                        if (running) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, lan ? "standin-gw-accept" : "standin-server-accept");
        thread.setDaemon(true);
        thread.start();
    }

    private void read(Conn conn) {
        Frames parser = Frames.parser();
        byte[] buffer = new byte[8192];
        try {
            InputStream in = conn.socket.getInputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                for (String frame : parser.feed(buffer, n)) {
                    onFrame(conn, frame);
                }
            }
        } catch (IOException ignored) {
            // 连接断开
        }
        conns.remove(conn);
        conn.close();
    }

    private void onFrame(Conn conn, String frame) {
        JsonObject req;
        try {
            req = JsonParser.parseString(frame).getAsJsonObject();
        } catch (RuntimeException e) {
            System.out.println("[stand-in] 无法解析的帧：" + frame);
            return;
        }
        String type = Json.str(req, "msg_type", "");
        if ("response".equals(type) || "report".equals(type)) {
            return;
        }
        Home.Out out = new Home.Out();
        Home target = null;
        int status = 0;
        String errMsg = null;
        synchronized (lock) {
            try {
                target = route(conn, req, out);
            } catch (Fail fail) {
                status = fail.status;
                errMsg = fail.getMessage();
                out.reports.clear();
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 0x40001804;
                errMsg = "消息处理异常";
                out.reports.clear();
            }
        }
        // 先推上报（各端更新本地数据），再回复请求
        if (target != null) {
            push(target, out.reports);
        }
        JsonObject reply = out.reply;
        reply.addProperty("from", Json.str(req, "to", ""));
        reply.addProperty("to", Json.str(req, "from", ""));
        if (!reply.has("token")) {
            reply.addProperty("token", Json.str(req, "token", ""));
        }
        reply.addProperty("msg_id", Json.str(req, "msg_id", ""));
        reply.addProperty("msg_class", Json.str(req, "msg_class", ""));
        reply.addProperty("msg_name", Json.str(req, "msg_name", ""));
        reply.addProperty("msg_type", "ping".equals(type) ? "ping" : "response");
        reply.addProperty("status", status);
        if (errMsg != null) {
            reply.addProperty("errMsg", errMsg);
        }
        conn.send(reply);
    }

    /**
     * 处理一条请求，返回产生上报的网关（没有时为 null）
     */
    private Home route(Conn conn, JsonObject req, Home.Out out) throws Fail {
        String cls = Json.str(req, "msg_class", "");
        String name = Json.str(req, "msg_name", "");
        String from = Json.str(req, "from", "");
        String to = Json.str(req, "to", "");
        if ("app_common".equals(cls) && "app_heartbeat".equals(name)) {
            return null;
        }
        if (conn.lan) {
            Home home = homes.values().iterator().next();
            if ("gateway_mgmt".equals(cls) && "gateway_discovery".equals(name)) {
                out.reply.add("gateway", home.gatewayJson());
                return null;
            }
            if ("user_mgmt".equals(cls) && "user_login".equals(name)) {
                lanLogin(conn, home, from, Json.str(req, "pwd", ""), out);
                return null;
            }
            if (conn.lanHome == null || conn.user == null) {
                throw new Fail(103, "未登录网关");
            }
            if (!to.isEmpty() && !to.equalsIgnoreCase(home.mac)) {
                throw new Fail(0x40002107, "目标不存在");
            }
            if (!home.members.containsKey(conn.user)) {
                throw new Fail(Home.NO_THIS_USER, "网关无此用户");
            }
            handleAtGateway(conn, home, conn.user, req, out);
            return home;
        }
        if (SERVER.equals(to) || to.isEmpty()) {
            if ("app_auth".equals(cls)) {
                cloud.handleAuth(conn, from, req, out.reply);
                return null;
            }
            if ("gwapp_mgmt".equals(cls)) {
                Home unbound = "gwapp_unbind".equals(name) ? findHome(Json.str(req, "mac", "")) : null;
                List<Conn> loggedIn = unbound == null ? new ArrayList<Conn>() : connsOf(unbound);
                cloud.handleGwApp(conn, from, req, out.reply, homes);
                if (unbound != null) {
                    // 家庭解散：其他登录着该网关的连接被强制退出（106）
                    loggedIn.remove(conn);
                    forceLogout(unbound, loggedIn, 106);
                }
                return null;
            }
            throw Fail.unsupported();
        }
        // 发往网关 MAC：由服务器转给该网关
        Cloud.Account account = cloud.loggedIn(conn, from, req);
        Home home = findHome(to);
        if (home == null) {
            throw new Fail(Cloud.GATEWAY_NOT_EXIST, "网关不存在");
        }
        if (!home.members.containsKey(account.phone)) {
            throw new Fail(Home.NO_THIS_USER, "网关无此用户");
        }
        if ("user_mgmt".equals(cls) && "user_login".equals(name)) {
            conn.serverHome = home;
            gatewayLoginReply(home, account.phone, out);
            return null;
        }
        handleAtGateway(conn, home, account.phone, req, out);
        return home;
    }

    private Home findHome(String mac) {
        for (Home home : homes.values()) {
            if (home.mac.equalsIgnoreCase(mac)) {
                return home;
            }
        }
        return null;
    }

    private void handleAtGateway(Conn conn, Home home, String user, JsonObject req, Home.Out out) throws Fail {
        String cls = Json.str(req, "msg_class", "");
        String name = Json.str(req, "msg_name", "");
        if ("gwuser_mgmt".equals(cls) && "gw_user_quit".equals(name)) {
            quitGateway(home, user, req);
            return;
        }
        if ("gwuser_mgmt".equals(cls) && "gw_set2admin".equals(name)) {
            // 转让管理员：先用管理员的登录密码确认
            Cloud.Account account = cloud.accounts.get(user);
            if (account == null || !account.pwd.equals(Json.str(req, "pwd", ""))) {
                throw new Fail(Cloud.PWD_WRONG, "密码错误");
            }
        }
        home.handle(user, req, out);
    }

    /**
     * 退出网关：成员用登录密码确认后离开（管理员只能解散）
     */
    private void quitGateway(Home home, String user, JsonObject req) throws Fail {
        Cloud.Account account = cloud.accounts.get(user);
        if (account == null || !account.pwd.equals(Json.str(req, "pwd", ""))) {
            throw new Fail(Cloud.PWD_WRONG, "密码错误");
        }
        Integer privilege = home.members.get(user);
        if (privilege != null && privilege == 0) {
            throw new Fail(0x40002108, "管理员不能退出，请解散网关");
        }
        home.members.remove(user);
        home.memberDevices.remove(user);
        home.permissions.remove(user);
        home.autoPermissions.remove(user);
        home.wifiPermissions.remove(user);
    }

    private void lanLogin(Conn conn, Home home, String from, String pwd, Home.Out out) throws Fail {
        if (!home.members.containsKey(from)) {
            throw new Fail(Home.NO_THIS_USER, "网关无此用户");
        }
        Cloud.Account account = cloud.accounts.get(from);
        if (account == null || !account.pwd.equals(pwd)) {
            throw new Fail(Home.GW_PWD_ERROR, "密码错误");
        }
        conn.user = from;
        conn.lanHome = home;
        gatewayLoginReply(home, from, out);
    }

    private void gatewayLoginReply(Home home, String user, Home.Out out) {
        int privilege = home.members.get(user);
        out.reply.addProperty("gw_token", Cloud.randomHex(8));
        out.reply.addProperty("user_type", privilege);
        out.reply.addProperty("alias", home.alias);
        out.reply.addProperty("ip", home.ip);
        out.reply.addProperty("port", home.port);
        out.reply.addProperty("language", home.language);
    }

    /**
     * 登录着该网关的连接：经服务器登录了该网关的成员连接，和已登录的局域网连接
     */
    private List<Conn> connsOf(Home home) {
        List<Conn> targets = new ArrayList<>();
        for (Conn conn : conns) {
            if (conn.user != null && home.members.containsKey(conn.user)
                    && (conn.lan ? conn.lanHome == home : conn.serverHome == home)) {
                targets.add(conn);
            }
        }
        return targets;
    }

    /**
     * user_mgmt/force_logout 上报（status 为原因：101 被删除，106 家庭解散），之后这些连接不再属于该网关
     */
    private void forceLogout(Home home, List<Conn> targets, int code) {
        for (Conn conn : targets) {
            JsonObject report = Json.of("from", home.mac, "to", conn.user, "msg_id", "r" + System.nanoTime(),
                    "msg_class", "user_mgmt", "msg_name", "force_logout", "msg_type", "report", "status", code,
                    "gateway", Json.of("mac", home.mac));
            conn.send(report);
            conn.serverHome = null;
            conn.lanHome = null;
        }
    }

    /**
     * 上报推给登录着该网关的连接
     */
    private void push(Home home, List<JsonObject> reports) {
        if (reports.isEmpty()) {
            return;
        }
        List<Conn> targets;
        synchronized (lock) {
            targets = connsOf(home);
        }
        for (JsonObject report : reports) {
            for (Conn conn : targets) {
                JsonObject copy = report.deepCopy();
                copy.addProperty("to", conn.user);
                conn.send(copy);
            }
        }
    }

    // ------------------------------------------------------------------ UDP 发现

    private void startDiscovery() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                discoveryLoop();
            }
        }, "standin-discovery");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * 应用扫描时先绑定 7102 再绑定 7103（发送用，同一台机器上替身就不能再绑定 7103）。
     * 看到两个端口都被占用即扫描进行中，每 2 秒回复一次，直到扫描结束释放端口
     */
    private void discoveryLoop() {
        long lastAnswer = 0;
        while (running) {
            try {
                if (portInUse(DISCOVERY_PORT) && portInUse(DISCOVERY_REPLY_PORT)) {
                    if (System.currentTimeMillis() - lastAnswer >= 2000) {
                        lastAnswer = System.currentTimeMillis();
                        answerDiscovery(InetAddress.getByName("127.0.0.1"));
                    }
                } else {
                    lastAnswer = 0;
                }
            } catch (IOException e) {
                System.out.println("[stand-in] 发现回复失败：" + e);
            }
            sleepQuietly(200);
        }
    }

    private void answerDiscovery(InetAddress to) throws IOException {
        if (!to.isLoopbackAddress()) {
            return;
        }
        List<JsonObject> gateways = new ArrayList<>();
        synchronized (lock) {
            for (Home home : homes.values()) {
                gateways.add(home.gatewayJson());
            }
        }
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
        try {
            for (JsonObject gateway : gateways) {
                JsonObject reply = Json.of("from", Json.str(gateway, "mac", ""), "to", "", "token", "",
                        "msg_class", "gateway_mgmt", "msg_name", "gateway_discovery", "msg_type", "response",
                        "status", 0, "gateway", gateway);
                byte[] data = Frames.wrap(reply.toString());
                socket.send(new DatagramPacket(data, data.length, to, DISCOVERY_REPLY_PORT));
            }
        } finally {
            socket.close();
        }
    }

    /**
     * 本机是否有 UDP socket 绑定在该端口（读 /proc/net/udp 与 udp6，不去绑定，以免和应用抢端口）
     */
    private static boolean portInUse(int port) {
        String hex = String.format(":%04X", port);
        for (String file : new String[]{"/proc/net/udp", "/proc/net/udp6"}) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line = reader.readLine();
                while ((line = reader.readLine()) != null) {
                    String[] parts = line.trim().split("\\s+");
                    if (parts.length > 2 && parts[1].endsWith(hex)) {
                        return true;
                    }
                }
            } catch (IOException ignored) {
                // 没有该文件（非 Linux）
            }
        }
        return false;
    }

    private static void sleepQuietly(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void closeQuietly(ServerSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}

// Plain stand-in for the community REST server (not rebuilt: an in-memory replacement on 127.0.0.1).
package com.dorvivo.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * 小区服务器的替身，只监听 127.0.0.1（默认 80 端口，运行时用 -Djdk.net.hosts.file 把
 * api.community.example 指到本机）。同一个 HTTP 服务还提供：
 * <ul>
 * <li>/dorvivo-app-api/v1/...：ApiServicePublic 的全部接口，回复 {code, message, data}，code 0 为成功；
 * token 放在 authorization 头，当前小区与房屋放在 cId/hId 头；token 无效时 HTTP 401。</li>
 * <li>头像上传（/dorvivo-app-api/v1/file/upload 与 /app-api/v1/file/upload）和上传的文件 /files/&lt;id&gt;。</li>
 * <li>应用升级：/g/ 下的版本 JSON 与它指向的 APK（md5 为小写十六进制）。</li>
 * <li>语音语义解析 POST /nlp/v1/analysis（表单 word、sn），按替身网关的设备与场景给出操作列表。</li>
 * <li>应用打开的网页（隐私政策、用户协议、版本说明）与监控播放页 /monitor/play?id=。</li>
 * </ul>
 * 应用里有几个 https 地址（头像上传、语义解析、网页），{@link #enableHttps(int)} 另开一个 HTTPS 端口，
 * 证书自签，信任库见 {@link #getTrustStore()}。
 * <p>
 * 种子数据：账号 13800000000 / 123456（张伟，两套房屋的户主）与 13900000001 / 123456（李娜，1 栋 101 的家人），
 * 小区 1001「阳光花园」，房屋 2001（绑定网关 00124B00AABB）与 2002，两个监控，三张 banner，两条访客记录。
 */
public class CommunityServer {
    public static final int DEFAULT_PORT = 80;
    public static final int DEFAULT_HTTPS_PORT = 443;
    public static final String TRUST_STORE_PASSWORD = "changeit";
    public static final String APK_NAME = "app-release.apk";

    private static final String API = "/dorvivo-app-api/v1";
    private static final int OK = 0;
    private static final int FAIL = 1;
    private static final long CODE_VALID_MS = 5 * 60 * 1000L;
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Object lock = new Object();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, User> users = new LinkedHashMap<>();
    /**
     * token -> 手机号
     */
    private final Map<String, String> tokens = new HashMap<>();
    /**
     * 手机号 -> 最近一次的短信验证码
     */
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Community> communities = new LinkedHashMap<>();
    private final Map<String, House> houses = new LinkedHashMap<>();
    /**
     * 访客记录（Visitor 的 JSON 键），新的在后
     */
    private final List<JsonObject> visitors = new ArrayList<>();
    private final List<Monitor> monitors = new ArrayList<>();
    private final List<Banner> banners = new ArrayList<>();
    /**
     * 上传的文件与生成的图片：id -> 内容
     */
    private final Map<String, byte[]> files = new HashMap<>();
    private final byte[] apk;
    private final String apkMd5;
    private volatile int latestVersionCode = 2;
    private volatile String latestVersionName = "1.1.0";
    private volatile GatewayServer gateway;
    /**
     * 没有接上网关替身时，语义解析用的一份种子网关数据
     */
    private JsonObject seedHome;
    private int visitorSeq = 1;
    private int fileSeq = 1;

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "standin-community");
            thread.setDaemon(true);
            return thread;
        }
    });
    private HttpServer server;
    private HttpsServer httpsServer;
    private File trustStore;
    private static File[] sharedTls;

    static final class User {
        final String phone;
        String pwd;
        String name = "";
        String nickname = "";
        /**
         * 头像文件 id（/files/ 下）
         */
        String avatar = "";

        User(String phone, String pwd) {
            this.phone = phone;
            this.pwd = pwd;
        }
    }

    static final class Code {
        final String code;
        final String type;
        final long expiresAt;

        Code(String code, String type, long expiresAt) {
            this.code = code;
            this.type = type;
            this.expiresAt = expiresAt;
        }
    }

    static final class Community {
        final String id;
        final String name;
        final String address;

        Community(String id, String name, String address) {
            this.id = id;
            this.name = name;
            this.address = address;
        }
    }

    static final class House {
        final String hId;
        final String cId;
        final String name;
        /**
         * 手机号 -> 类型（1 户主，2 家人）
         */
        final Map<String, Integer> members = new LinkedHashMap<>();
        /**
         * 绑定的网关 sn（网关 MAC）
         */
        final List<String> gateways = new ArrayList<>();

        House(String hId, String cId, String name) {
            this.hId = hId;
            this.cId = cId;
            this.name = name;
        }
    }

    static final class Monitor {
        final String id;
        final String cId;
        final String name;
        final String sn;

        Monitor(String id, String cId, String name, String sn) {
            this.id = id;
            this.cId = cId;
            this.name = name;
            this.sn = sn;
        }
    }

    static final class Banner {
        final int id;
        final String cId;
        final int type;
        final String file;

        Banner(int id, String cId, int type, String file) {
            this.id = id;
            this.cId = cId;
            this.type = type;
            this.file = file;
        }
    }

    /**
     * 请求失败：业务错误（HTTP 200，code 非 0）或未登录（HTTP 401）
     */
    static final class Reject extends Exception {
        final int http;
        final int code;

        Reject(int http, int code, String message) {
            super(message);
            this.http = http;
            this.code = code;
        }

        static Reject fail(String message) {
            return new Reject(200, FAIL, message);
        }
    }

    private CommunityServer() {
        apk = buildApk();
        apkMd5 = md5(apk);
        seed();
    }

    /**
     * 在 127.0.0.1 上启动（端口 0 表示任选空闲端口）
     */
    public static CommunityServer start(int port) throws IOException {
        CommunityServer community = new CommunityServer();
        community.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        community.server.createContext("/", community.handler());
        community.server.setExecutor(community.executor);
        community.server.start();
        return community;
    }

    public void stop() {
        server.stop(0);
        if (httpsServer != null) {
            httpsServer.stop(0);
        }
        executor.shutdownNow();
    }

    /**
     * 语义解析改用这个网关替身的设备与场景（没有接上时用一份种子数据）
     */
    public void setGateway(GatewayServer gateway) {
        this.gateway = gateway;
    }

    /**
     * 最近一次发给该手机号的短信验证码，没有时为 null
     */
    public String lastVerifyCode(String phone) {
        synchronized (lock) {
            Code code = codes.get(phone);
            return code == null ? null : code.code;
        }
    }

    // ------------------------------------------------------------------ HTTPS

    /**
     * 另开一个 HTTPS 端口（同样的接口），证书由 JDK 的 keytool 自签，覆盖应用 https 地址里的主机名与 127.0.0.1；
     * 运行前（应用建第一个 HTTPS 连接之前）把 javax.net.ssl.trustStore 设为 {@link #getTrustStore()}
     */
    public CommunityServer enableHttps(int port) throws IOException {
        synchronized (CommunityServer.class) {
            if (sharedTls == null) {
                sharedTls = makeTls();
            }
        }
        File keyStore = sharedTls[0];
        trustStore = sharedTls[1];
        String pass = TRUST_STORE_PASSWORD;
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore)) {
                store.load(in, pass.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, pass.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            httpsServer.setHttpsConfigurator(new HttpsConfigurator(context));
            httpsServer.createContext("/", handler());
            httpsServer.setExecutor(executor);
            httpsServer.start();
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
        return this;
    }

    /**
     * 自签证书与信任库，进程里只生成一次：各实例共用，应用的 HTTPS 客户端建好后信任库不再重读
     */
    private static File[] makeTls() throws IOException {
        File dir = createTempDir();
        File keyStore = new File(dir, "server.p12");
        File cert = new File(dir, "server.cer");
        File trustStore = new File(dir, "trust.jks");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        String pass = TRUST_STORE_PASSWORD;
        runTool(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=standin", "-ext",
                "SAN=dns:api.example,dns:voice-service.example,dns:upload.example,dns:pm.vendor.example,"
                        + "dns:api.community.example,dns:localhost,ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", pass, "-keypass", pass);
        runTool(keytool, "-exportcert", "-alias", "standin", "-keystore", keyStore.getPath(), "-storepass", pass,
                "-file", cert.getPath());
        // JKS：读其中的证书不需要密码，运行时只设 javax.net.ssl.trustStore 即可
        runTool(keytool, "-importcert", "-noprompt", "-alias", "standin", "-file", cert.getPath(),
                "-storetype", "JKS", "-keystore", trustStore.getPath(), "-storepass", pass);
        keyStore.deleteOnExit();
        cert.deleteOnExit();
        trustStore.deleteOnExit();
        return new File[]{keyStore, trustStore};
    }

    /**
     * 信任自签证书的 JKS 信任库（enableHttps 之后才有；读证书不需要密码）
     */
    public String getTrustStore() {
        return trustStore == null ? null : trustStore.getPath();
    }

    private static File createTempDir() throws IOException {
        File dir = File.createTempFile("standin-tls", "");
        if (!dir.delete() || !dir.mkdirs()) {
            throw new IOException("无法创建临时目录 " + dir);
        }
        dir.deleteOnExit();
        return dir;
    }

    private static void runTool(String... command) throws IOException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] output = Web.readAll(process.getInputStream());
        try {
            if (process.waitFor() != 0) {
                throw new IOException("keytool 失败：" + new String(output, StandardCharsets.UTF_8));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    // ------------------------------------------------------------------ 种子数据

    private void seed() {
        User admin = addUser(GatewayServer.ADMIN_PHONE, GatewayServer.DEFAULT_PWD);
        admin.name = "张伟";
        admin.nickname = "阿伟";
        admin.avatar = putFile(Web.png(96, 96, 0x4A90D9));
        User member = addUser(GatewayServer.MEMBER_PHONE, GatewayServer.DEFAULT_PWD);
        member.name = "李娜";
        member.nickname = "娜娜";

        communities.put("1001", new Community("1001", "阳光花园", "江苏省南京市建邺区江东中路 88 号"));
        House first = new House("2001", "1001", "1栋1单元101");
        first.members.put(admin.phone, 1);
        first.members.put(member.phone, 2);
        first.gateways.add(GatewayServer.GATEWAY_MAC);
        House second = new House("2002", "1001", "3栋2单元602");
        second.members.put(admin.phone, 1);
        houses.put(first.hId, first);
        houses.put(second.hId, second);

        monitors.add(new Monitor("1", "1001", "小区正门", "CAM-1001-01"));
        monitors.add(new Monitor("2", "1001", "地下车库入口", "CAM-1001-02"));

        int[] colors = {0xE57373, 0x81C784, 0x64B5F6};
        for (int i = 0; i < colors.length; i++) {
            banners.add(new Banner(i + 1, "1001", 2, putFile(Web.png(360, 160, colors[i]))));
        }
        banners.add(new Banner(4, "1001", 1, putFile(Web.png(120, 120, 0xFFB74D))));

        // 一条明天的邀请，一条已过期的
        long day = 24L * 60 * 60 * 1000;
        long now = System.currentTimeMillis();
        addVisitor(admin, first, "王强", "13700000002", 2, "苏A12345",
                format(new Date(now + day)), format(new Date(now + 2 * day)), new Date(now));
        addVisitor(admin, first, "赵敏", "13700000003", 1, "",
                format(new Date(now - 3 * day)), format(new Date(now - 2 * day)), new Date(now - 4 * day));
    }

    private User addUser(String phone, String pwd) {
        User user = new User(phone, pwd);
        users.put(phone, user);
        return user;
    }

    private String putFile(byte[] data) {
        String id = "f" + (fileSeq++);
        files.put(id, data);
        return id;
    }

    private JsonObject addVisitor(User creator, House house, String name, String phone, int quantity, String carNum,
                                  String beginDt, String endDt, Date createDt) {
        int id = visitorSeq++;
        JsonObject visitor = Json.of("id", id, "name", name, "phone", phone, "quantity", quantity,
                "carNum", carNum == null ? "" : carNum, "beginDt", beginDt, "endDt", endDt,
                "createDt", format(createDt), "creatorCid", house.cId, "creatorHid", house.hId,
                "creatorInfo", house.name + " " + (creator.name.isEmpty() ? creator.phone : creator.name),
                "creatorType", "B", "cancelInd", 2, "visitInd", "0",
                "qrcode", "VISITOR:" + house.hId + ":" + id + ":" + randomHex(8));
        visitors.add(visitor);
        return visitor;
    }

    // ------------------------------------------------------------------ 分发

    private HttpHandler handler() {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    Web web = Web.read(exchange);
                    serve(web);
                } catch (RuntimeException | IOException e) {
                    e.printStackTrace();
                    try {
                        byte[] body = envelope(500, "服务器内部错误", null).getBytes(StandardCharsets.UTF_8);
                        exchange.sendResponseHeaders(500, body.length);
                        exchange.getResponseBody().write(body);
                    } catch (IOException ignored) {
                        // 回复头已发出
                    }
                    exchange.close();
                }
            }
        };
    }

    private void serve(Web web) throws IOException {
        String path = web.path;
        if (path.startsWith(API + "/") || path.equals("/app-api/v1/file/upload")) {
            api(web);
        } else if (path.startsWith("/files/") || path.startsWith("/static/")) {
            file(web);
        } else if (path.startsWith("/g/")) {
            update(web);
        } else if (path.equals("/nlp/v1/analysis")) {
            nlp(web);
        } else if (path.equals("/monitor/play")) {
            monitorPage(web);
        } else if (path.endsWith(".html") || path.equals("/")) {
            page(web);
        } else {
            web.json(404, envelope(404, "接口不存在：" + path, null));
        }
    }

    private void api(Web web) throws IOException {
        String route = web.path.equals("/app-api/v1/file/upload") ? "/file/upload" : web.path.substring(API.length());
        JsonElement data;
        String message;
        try {
            synchronized (lock) {
                Object[] result = route(web, route);
                data = (JsonElement) result[0];
                message = (String) result[1];
            }
        } catch (Reject reject) {
            web.json(reject.http, envelope(reject.code, reject.getMessage(), null));
            return;
        }
        web.json(200, envelope(OK, message, data));
    }

    /**
     * 一个接口：返回 {data, message}
     */
    private Object[] route(Web web, String route) throws Reject {
        switch (route) {
            case "/common/verification-code":
                need(web, "GET");
                return verifyCode(web);
            case "/user/register":
                need(web, "POST");
                return register(web);
            case "/user/login":
                need(web, "POST");
                return login(web);
            case "/user/updatePassword":
                need(web, "POST");
                return updatePassword(web);
            default:
                break;
        }
        User user = auth(web);
        switch (route) {
            case "/user/logout":
                need(web, "POST");
                tokens.remove(token(web));
                return result(null, "退出登录成功");
            case "/user/unregister":
                need(web, "POST");
                return unregister(web, user);
            case "/user/getInfo":
                need(web, "GET");
                return result(userJson(web, user, currentHouse(web, user)), "获取成功");
            case "/user/updateInfo":
                need(web, "POST");
                return updateInfo(web, user);
            case "/banner/list":
                need(web, "GET");
                return bannerList(web);
            case "/visitorRecord/add":
                need(web, "POST");
                return visitorAdd(web, user);
            case "/visitorRecord/page":
                need(web, "GET");
                return visitorPage(web, user);
            case "/visitorRecord/cancel":
                need(web, "POST");
                return visitorCancel(web, user);
            case "/file/upload":
                need(web, "POST");
                return upload(web);
            case "/gateway/add":
                need(web, "POST");
                return gatewayAdd(web, user);
            case "/gateway/delete":
                need(web, "POST");
                return gatewayDelete(web, user);
            case "/gateway/list":
                need(web, "GET");
                return gatewayList(web, user);
            case "/safety-device/list":
                need(web, "GET");
                return monitorList(web, user);
            case "/user-house/list":
                need(web, "GET");
                return houseList(user);
            case "/user-house/add":
                need(web, "POST");
                return houseAddUser(web, user);
            case "/user-house/user-delete":
                need(web, "POST");
                return houseDeleteUser(web, user);
            case "/user-house/user-list":
                need(web, "GET");
                return houseUserList(web, user);
            default:
                throw new Reject(404, 404, "接口不存在：" + web.path);
        }
    }

    private static void need(Web web, String method) throws Reject {
        if (!method.equals(web.method)) {
            throw new Reject(405, 405, "不支持的请求方法 " + web.method);
        }
    }

    private static String token(Web web) {
        return web.header("authorization");
    }

    /**
     * 已登录的用户；没有或无效的 token 回复 HTTP 401（应用据此回到登录页）
     */
    private User auth(Web web) throws Reject {
        String token = token(web);
        String phone = token == null ? null : tokens.get(token);
        User user = phone == null ? null : users.get(phone);
        if (user == null) {
            throw new Reject(401, 401, "登录已失效，请重新登录");
        }
        return user;
    }

    /**
     * hId 头指定、且该用户所属的房屋；没有时为 null
     */
    private House currentHouse(Web web, User user) {
        String hId = web.header("hId");
        House house = hId == null ? null : houses.get(hId);
        return house != null && house.members.containsKey(user.phone) ? house : null;
    }

    private House requireHouse(Web web, User user) throws Reject {
        House house = currentHouse(web, user);
        if (house == null) {
            throw Reject.fail("请先选择房屋");
        }
        return house;
    }

    private static Object[] result(JsonElement data, String message) {
        return new Object[]{data, message};
    }

    private String envelope(int code, String message, JsonElement data) {
        JsonObject root = new JsonObject();
        root.addProperty("code", code);
        root.addProperty("message", message);
        if (data != null) {
            root.add("data", data);
        }
        return gson.toJson(root);
    }

    private static String required(Web web, String name, String label) throws Reject {
        String value = web.param(name);
        if (value == null || value.trim().isEmpty()) {
            throw Reject.fail("请输入" + label);
        }
        return value.trim();
    }

    // ------------------------------------------------------------------ 账号

    private Object[] verifyCode(Web web) throws Reject {
        String phone = required(web, "phone", "手机号");
        checkPhone(phone);
        String type = web.param("type") == null ? "" : web.param("type");
        boolean registered = users.containsKey(phone);
        // 1 注册，2 登录，3 找回/修改密码
        if ("1".equals(type) && registered) {
            throw Reject.fail("该手机号已注册");
        }
        if (("2".equals(type) || "3".equals(type)) && !registered) {
            throw Reject.fail("该手机号未注册");
        }
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        codes.put(phone, new Code(code, type, System.currentTimeMillis() + CODE_VALID_MS));
        // The code is only printed to standard output and kept in codes, so lastVerifyCode can
        // read it back. No text message is sent from here, unlike the real service, which delivers
        // the code to the phone by SMS.
        System.out.println("[community] 短信验证码 " + phone + "（type " + type + "）：" + code);
        return result(null, "验证码已发送");
    }

    /**
     * 核对并用掉验证码
     */
    private void useCode(String phone, String code) throws Reject {
        Code sent = codes.get(phone);
        if (sent == null || System.currentTimeMillis() > sent.expiresAt) {
            throw Reject.fail("验证码已失效，请重新获取");
        }
        if (!sent.code.equals(code == null ? "" : code.trim())) {
            throw Reject.fail("验证码错误");
        }
        codes.remove(phone);
    }

    private static void checkPhone(String phone) throws Reject {
        if (!phone.matches("1\\d{10}")) {
            throw Reject.fail("手机号格式不正确");
        }
    }

    private static void checkPwd(String pwd) throws Reject {
        if (pwd.length() < 6 || pwd.length() > 20) {
            throw Reject.fail("密码长度应为 6 到 20 位");
        }
    }

    private Object[] register(Web web) throws Reject {
        String phone = required(web, "phone", "手机号");
        checkPhone(phone);
        String pwd = required(web, "password", "密码");
        checkPwd(pwd);
        if (users.containsKey(phone)) {
            throw Reject.fail("该手机号已注册");
        }
        useCode(phone, web.param("code"));
        User user = addUser(phone, pwd);
        user.nickname = "用户" + phone.substring(phone.length() - 4);
        syncCloudPassword(phone, pwd);
        return result(null, "注册成功");
    }

    /**
     * 密码登录（password）或短信登录（type 为 2，或只给了 smsCode）
     */
    private Object[] login(Web web) throws Reject {
        String phone = required(web, "phone", "手机号");
        User user = users.get(phone);
        if (user == null) {
            throw Reject.fail("该手机号未注册");
        }
        String pwd = web.param("password");
        String sms = web.param("smsCode");
        boolean bySms = "2".equals(web.param("type"))
                || ((pwd == null || pwd.isEmpty()) && sms != null && !sms.isEmpty());
        if (bySms) {
            useCode(phone, sms);
        } else if (pwd == null || pwd.isEmpty()) {
            throw Reject.fail("请输入密码");
        } else if (!user.pwd.equals(pwd)) {
            throw Reject.fail("账号或密码错误");
        }
        String token = randomHex(16);
        tokens.put(token, phone);
        return result(Json.of("token", token, "append", ""), "登录成功");
    }

    private void syncCloudPassword(String phone, String pwd) {
        GatewayServer gw = gateway;
        if (gw != null) {
            gw.setAccountPassword(phone, pwd);
        }
    }

    private Object[] updatePassword(Web web) throws Reject {
        String phone = required(web, "phone", "手机号");
        String pwd = required(web, "newPassword", "新密码");
        checkPwd(pwd);
        User user = users.get(phone);
        if (user == null) {
            throw Reject.fail("该手机号未注册");
        }
        useCode(phone, web.param("smsCode"));
        user.pwd = pwd;
        syncCloudPassword(phone, pwd);
        return result(null, "密码修改成功");
    }

    /**
     * 注销账号：核对手机号与密码，删掉账号、它的 token 和房屋成员身份（户主的房屋留给物业，成员清空）
     */
    private Object[] unregister(Web web, User user) throws Reject {
        String phone = web.param("phone");
        if (phone != null && !phone.isEmpty() && !phone.equals(user.phone)) {
            throw Reject.fail("只能注销当前登录的账号");
        }
        if (!user.pwd.equals(web.param("password"))) {
            throw Reject.fail("密码错误");
        }
        users.remove(user.phone);
        codes.remove(user.phone);
        for (Iterator<Map.Entry<String, String>> it = tokens.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue().equals(user.phone)) {
                it.remove();
            }
        }
        for (House house : houses.values()) {
            Integer type = house.members.remove(user.phone);
            if (type != null && type == 1) {
                house.members.clear();
            }
        }
        return result(null, "账号已注销");
    }

    /**
     * ZN_User 的 JSON：uId 即手机号；type 为在当前房屋中的身份
     */
    private JsonObject userJson(Web web, User user, House house) {
        JsonObject json = Json.of("uId", user.phone, "phone", user.phone, "name", user.name,
                "nickname", user.nickname, "avatar", user.avatar,
                "avatarUrl", user.avatar.isEmpty() ? "" : web.base() + "/files/" + user.avatar);
        Integer type = house == null ? null : house.members.get(user.phone);
        json.addProperty("type", type == null ? 2 : type);
        return json;
    }

    private Object[] updateInfo(Web web, User user) throws Reject {
        String avatar = web.param("avatar");
        if (avatar != null && !avatar.isEmpty()) {
            if (!files.containsKey(avatar)) {
                throw Reject.fail("头像文件不存在，请重新上传");
            }
            user.avatar = avatar;
        }
        String name = web.param("name");
        if (name != null) {
            if (name.trim().length() > 20) {
                throw Reject.fail("姓名不能超过 20 个字");
            }
            user.name = name.trim();
        }
        String nickname = web.param("nickname");
        if (nickname != null) {
            if (nickname.trim().length() > 20) {
                throw Reject.fail("昵称不能超过 20 个字");
            }
            user.nickname = nickname.trim();
        }
        return result(null, "修改成功");
    }

    // ------------------------------------------------------------------ 文件

    /**
     * 上传文件（multipart 的 file 段），回复 {id, url}
     */
    private Object[] upload(Web web) throws Reject {
        Web.Part part = web.files.get("file");
        if (part == null && !web.files.isEmpty()) {
            part = web.files.values().iterator().next();
        }
        if (part == null || part.data.length == 0) {
            throw Reject.fail("没有收到文件");
        }
        if (part.data.length > 10 * 1024 * 1024) {
            throw Reject.fail("文件不能超过 10M");
        }
        String id = putFile(part.data);
        return result(Json.of("id", id, "url", web.base() + "/files/" + id), "上传成功");
    }

    private void file(Web web) throws IOException {
        String name = web.path.substring(web.path.lastIndexOf('/') + 1);
        if (name.endsWith(".png")) {
            name = name.substring(0, name.length() - 4);
        }
        byte[] data;
        synchronized (lock) {
            data = files.get(name);
        }
        if (data == null) {
            web.json(404, envelope(404, "文件不存在", null));
            return;
        }
        web.send(200, Web.imageType(data), data);
    }

    // ------------------------------------------------------------------ 小区与房屋

    private Object[] houseList(User user) {
        JsonArray list = new JsonArray();
        for (House house : houses.values()) {
            Integer type = house.members.get(user.phone);
            if (type == null) {
                continue;
            }
            Community community = communities.get(house.cId);
            list.add(Json.of("cId", house.cId, "hId", house.hId, "houseName", house.name,
                    "communityName", community.name, "communityAddress", community.address, "type", type));
        }
        return result(list, "获取成功");
    }

    /**
     * 当前房屋（hId 头）的成员
     */
    private Object[] houseUserList(Web web, User user) throws Reject {
        House house = requireHouse(web, user);
        JsonArray list = new JsonArray();
        for (String phone : house.members.keySet()) {
            User member = users.get(phone);
            if (member != null) {
                list.add(userJson(web, member, house));
            }
        }
        return result(list, "获取成功");
    }

    private House ownedHouse(Web web, User user) throws Reject {
        String hId = web.param("hId");
        if (hId == null || hId.isEmpty()) {
            hId = web.header("hId");
        }
        House house = hId == null ? null : houses.get(hId);
        if (house == null || !house.members.containsKey(user.phone)) {
            throw Reject.fail("房屋不存在");
        }
        Integer type = house.members.get(user.phone);
        if (type != 1) {
            throw Reject.fail("只有户主可以管理家庭成员");
        }
        return house;
    }

    private Object[] houseAddUser(Web web, User user) throws Reject {
        House house = ownedHouse(web, user);
        String phone = required(web, "uId", "手机号");
        User member = users.get(phone);
        if (member == null) {
            throw Reject.fail("该手机号未注册，请先注册");
        }
        if (house.members.containsKey(phone)) {
            throw Reject.fail("该用户已是家庭成员");
        }
        house.members.put(phone, 2);
        return result(null, "添加成功");
    }

    private Object[] houseDeleteUser(Web web, User user) throws Reject {
        House house = ownedHouse(web, user);
        String phone = required(web, "uId", "手机号");
        Integer type = house.members.get(phone);
        if (type == null) {
            throw Reject.fail("该用户不是家庭成员");
        }
        if (type == 1) {
            throw Reject.fail("不能删除户主");
        }
        house.members.remove(phone);
        return result(null, "删除成功");
    }

    private Object[] bannerList(Web web) {
        String key = web.param("key");
        int type = parseInt(web.param("type"), 0);
        JsonArray list = new JsonArray();
        for (Banner banner : banners) {
            if (banner.cId.equals(key) && (type == 0 || banner.type == type)) {
                list.add(Json.of("id", banner.id, "img", banner.file, "imgUrl", web.base() + "/static/" + banner.file + ".png",
                        "bannerKey", banner.cId, "type", banner.type));
            }
        }
        return result(list, "获取成功");
    }

    /**
     * 当前小区（cId 头，没有时取当前房屋的小区）的监控
     */
    private Object[] monitorList(Web web, User user) throws Reject {
        String cId = web.header("cId");
        House house = currentHouse(web, user);
        if ((cId == null || cId.isEmpty()) && house != null) {
            cId = house.cId;
        }
        boolean inCommunity = false;
        for (House each : houses.values()) {
            if (each.cId.equals(cId) && each.members.containsKey(user.phone)) {
                inCommunity = true;
            }
        }
        if (!inCommunity) {
            throw Reject.fail("请先选择房屋");
        }
        JsonArray list = new JsonArray();
        for (Monitor monitor : monitors) {
            if (monitor.cId.equals(cId)) {
                list.add(Json.of("id", monitor.id, "manufacturer", "standin", "machineSn", monitor.sn,
                        "loginHost", "127.0.0.1", "loginId", "", "loginPassword", "", "loginPort", "0",
                        "position", monitor.name, "expireTime", "2099-12-31 23:59:59", "productType", "camera",
                        "accessUrl", web.base() + "/monitor/play?id=" + monitor.id));
            }
        }
        return result(list, "获取成功");
    }

    // ------------------------------------------------------------------ 网关

    private Object[] gatewayList(Web web, User user) {
        House house = currentHouse(web, user);
        JsonArray list = new JsonArray();
        if (house != null) {
            for (String sn : house.gateways) {
                list.add(Json.of("sn", sn));
            }
        }
        return result(list, "获取成功");
    }

    private Object[] gatewayAdd(Web web, User user) throws Reject {
        House house = requireHouse(web, user);
        String sn = required(web, "sn", "网关编号").toUpperCase(Locale.ROOT);
        if (!sn.matches("[0-9A-F]{12,16}")) {
            throw Reject.fail("网关编号不正确");
        }
        for (House each : houses.values()) {
            if (each.gateways.contains(sn)) {
                throw Reject.fail(each == house ? "该网关已绑定到当前房屋" : "该网关已被其他房屋绑定");
            }
        }
        house.gateways.add(sn);
        return result(null, "绑定成功");
    }

    private Object[] gatewayDelete(Web web, User user) throws Reject {
        House house = requireHouse(web, user);
        String sn = required(web, "sn", "网关编号").toUpperCase(Locale.ROOT);
        if (!house.gateways.contains(sn)) {
            throw Reject.fail("当前房屋没有绑定该网关");
        }
        if (house.members.get(user.phone) != 1) {
            throw Reject.fail("只有户主可以解绑网关");
        }
        house.gateways.remove(sn);
        return result(null, "解绑成功");
    }

    // ------------------------------------------------------------------ 访客

    private Object[] visitorAdd(Web web, User user) throws Reject {
        House house = requireHouse(web, user);
        String name = required(web, "name", "访客姓名");
        String phone = required(web, "phone", "访客手机号");
        checkPhone(phone);
        int quantity = parseInt(web.param("quantity"), 0);
        if (quantity < 1 || quantity > 20) {
            throw Reject.fail("来访人数应为 1 到 20 人");
        }
        String begin = required(web, "beginDt", "到访时间");
        String end = required(web, "endDt", "结束时间");
        Date beginDate = parse(begin, "到访时间");
        Date endDate = parse(end, "结束时间");
        if (!endDate.after(beginDate)) {
            throw Reject.fail("结束时间应晚于到访时间");
        }
        if (!endDate.after(new Date())) {
            throw Reject.fail("结束时间应晚于当前时间");
        }
        String carNum = web.param("carNum") == null ? "" : web.param("carNum").trim();
        JsonObject visitor = addVisitor(user, house, name, phone, quantity, carNum, format(beginDate), format(endDate),
                new Date());
        return result(visitor.deepCopy(), "邀请成功");
    }

    /**
     * 当前房屋的访客记录，新的在前，分页（current 从 1 开始）
     */
    private Object[] visitorPage(Web web, User user) throws Reject {
        House house = requireHouse(web, user);
        int current = Math.max(1, parseInt(web.param("current"), 1));
        int size = parseInt(web.param("size"), 10);
        if (size < 1) {
            size = 10;
        }
        List<JsonObject> mine = new ArrayList<>();
        for (int i = visitors.size() - 1; i >= 0; i--) {
            if (house.hId.equals(Json.str(visitors.get(i), "creatorHid", ""))) {
                mine.add(visitors.get(i));
            }
        }
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(mine.size(), current * size); i++) {
            records.add(mine.get(i).deepCopy());
        }
        JsonObject page = Json.of("current", current, "size", size, "total", mine.size(),
                "pages", (mine.size() + size - 1) / size, "searchCount", true, "hitCount", false,
                "optimizeCountSql", true, "records", records);
        return result(page, "获取成功");
    }

    private Object[] visitorCancel(Web web, User user) throws Reject {
        long id = parseLong(web.param("id"), -1);
        for (JsonObject visitor : visitors) {
            if (Json.lng(visitor, "id", -2) != id) {
                continue;
            }
            House house = houses.get(Json.str(visitor, "creatorHid", ""));
            if (house == null || !house.members.containsKey(user.phone)) {
                throw Reject.fail("访客记录不存在");
            }
            if (Json.num(visitor, "cancelInd", 2) == 1) {
                throw Reject.fail("该邀请已撤销");
            }
            Date end = parseQuietly(Json.str(visitor, "endDt", ""));
            if (end != null && !end.after(new Date())) {
                throw Reject.fail("该邀请已过期");
            }
            visitor.addProperty("cancelInd", 1);
            return result(null, "已撤销邀请");
        }
        throw Reject.fail("访客记录不存在");
    }

    // ------------------------------------------------------------------ 升级

    /**
     * /g/ 下的 .json 是版本信息（APK 在同一目录），.apk 是安装包（支持 Range 续传）
     */
    private void update(Web web) throws IOException {
        String rel = web.path.substring("/g/".length());
        if (rel.endsWith(".json")) {
            String dir = rel.contains("/") ? rel.substring(0, rel.lastIndexOf('/') + 1) : "";
            JsonObject json = Json.of("versionCode", latestVersionCode, "versionName", latestVersionName,
                    "url", web.base() + "/g/" + dir + APK_NAME, "md5", apkMd5,
                    "content", "1. 修复已知问题\n2. 优化使用体验");
            web.json(200, gson.toJson(json));
        } else if (rel.endsWith(".apk")) {
            sendApk(web);
        } else {
            web.json(404, envelope(404, "文件不存在", null));
        }
    }

    private void sendApk(Web web) throws IOException {
        String range = web.header("Range");
        String type = "application/vnd.android.package-archive";
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            long from = parseLong(range.substring(6, range.length() - 1), -1);
            if (from >= apk.length) {
                web.exchange.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
                web.send(416, type, new byte[0]);
                return;
            }
            if (from > 0) {
                byte[] part = new byte[apk.length - (int) from];
                System.arraycopy(apk, (int) from, part, 0, part.length);
                web.exchange.getResponseHeaders().set("Content-Range",
                        "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
                web.send(206, type, part);
                return;
            }
        }
        web.send(200, type, apk);
    }

    /**
     * 一个小的 zip 当作安装包（内容固定，md5 每次相同）
     */
    private static byte[] buildApk() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                String[][] entries = {
                        {"AndroidManifest.xml", "<manifest package=\"com.dorvivo\" android:versionCode=\"2\"/>\n"},
                        {"README.txt", "stand-in update package, not installable\n"},
                };
                for (String[] entry : entries) {
                    ZipEntry zipEntry = new ZipEntry(entry[0]);
                    zipEntry.setTime(0);
                    zip.putNextEntry(zipEntry);
                    zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ 语音

    /**
     * 语义解析：表单 word（句子）与 sn（网关 MAC），回复 {code, message, data:[操作]}
     */
    private void nlp(Web web) throws IOException {
        if (!"POST".equals(web.method)) {
            web.json(405, envelope(405, "不支持的请求方法 " + web.method, null));
            return;
        }
        String sn = web.param("sn") == null ? "" : web.param("sn");
        JsonObject home = homeOf(sn);
        JsonObject reply = home == null ? Json.of("code", FAIL, "message", "网关不存在：" + sn)
                : SpeechNlp.analyse(web.param("word"), home);
        System.out.println("[community] 语义解析 \"" + web.param("word") + "\" -> " + reply);
        web.json(200, gson.toJson(reply));
    }

    private JsonObject homeOf(String sn) {
        GatewayServer gw = gateway;
        if (gw != null) {
            return gw.homeSnapshot(sn);
        }
        synchronized (lock) {
            if (seedHome == null) {
                Home home = new Home(GatewayServer.GATEWAY_MAC, "我的网关");
                home.seed(GatewayServer.ADMIN_PHONE, GatewayServer.MEMBER_PHONE);
                seedHome = SpeechNlp.snapshot(home);
            }
            return sn.equalsIgnoreCase(GatewayServer.GATEWAY_MAC) ? seedHome : null;
        }
    }

    // ------------------------------------------------------------------ 网页

    private void monitorPage(Web web) throws IOException {
        String id = web.param("id");
        Monitor found = null;
        synchronized (lock) {
            for (Monitor monitor : monitors) {
                if (monitor.id.equals(id)) {
                    found = monitor;
                }
            }
        }
        if (found == null) {
            web.html(404, page("监控不存在", "<p>没有编号为 " + escape(id) + " 的监控。</p>"));
            return;
        }
        // The page shows only a dark box labelled with the camera name, and no video is played,
        // unlike a real monitor stream.
        web.html(200, page(found.name, "<p>设备编号：" + escape(found.sn) + "</p>"
                + "<div id=\"player\" style=\"width:100%;height:200px;background:#222;color:#ccc;"
                + "text-align:center;line-height:200px\">" + escape(found.name) + " 实时画面</div>"));
    }

    private void page(Web web) throws IOException {
        String name = web.path.substring(web.path.lastIndexOf('/') + 1);
        String title;
        String body;
        switch (name) {
            case "privacy-policy.html":
                title = "隐私政策";
                body = "<p>我们只收集提供服务所必需的信息：手机号用于登录，房屋与家庭成员用于小区服务，"
                        + "设备信息用于控制您的智能家居。未经您同意，我们不会向第三方提供您的信息。</p>";
                break;
            case "user-agreement.html":
                title = "用户协议";
                body = "<p>欢迎使用本应用。注册或登录即表示您同意遵守本协议，妥善保管账号与密码，"
                        + "不利用本应用从事违法活动。</p>";
                break;
            case "version-info_android_zh-cn.html":
                title = "版本说明";
                body = "<p>" + escape(latestVersionName) + "：修复已知问题，优化使用体验。</p>";
                break;
            case "":
                title = "小区服务器";
                body = "<p>本机的小区服务器替身。</p>";
                break;
            default:
                web.html(404, page("页面不存在", "<p>" + escape(web.path) + "</p>"));
                return;
        }
        web.html(200, page(title, body));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + escape(title)
                + "</title></head><body><h2>" + escape(title) + "</h2>" + body + "</body></html>";
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ 小工具

    private static String format(Date date) {
        return new SimpleDateFormat(TIME, Locale.ROOT).format(date);
    }

    private static Date parse(String text, String label) throws Reject {
        Date date = parseQuietly(text);
        if (date == null) {
            throw Reject.fail(label + "格式不正确（" + TIME + "）");
        }
        return date;
    }

    private static Date parseQuietly(String text) {
        SimpleDateFormat format = new SimpleDateFormat(TIME, Locale.ROOT);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static int parseInt(String text, int def) {
        try {
            return text == null ? def : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static long parseLong(String text, long def) {
        try {
            return text == null ? def : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}

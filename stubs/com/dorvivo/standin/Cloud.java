// Plain stand-in for the home gateway and the cloud server (not rebuilt: a small in-memory home on 127.0.0.1 so the app's SDK can run).
package com.dorvivo.standin;

import com.dorvivo.standin.Json.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 云服务器的账号部分：账号、密码、token，以及账号与网关的绑定（app_auth、gwapp_mgmt）
 */
final class Cloud {
    static final int USER_NOT_EXIST = 0x40002004;
    static final int PWD_WRONG = 0x40002005;
    static final int TOKEN_INVALID = 0x40002007;
    static final int GATEWAY_BOUND = 0x40002101;
    static final int NOT_ADMIN = 0x40002102;
    static final int GATEWAY_NOT_EXIST = 0x40002104;

    private static final SecureRandom RANDOM = new SecureRandom();

    static final class Account {
        final String phone;
        final int userId;
        String pwd;
        String pushId;

        Account(String phone, int userId, String pwd) {
            this.phone = phone;
            this.userId = userId;
            this.pwd = pwd;
        }
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    /**
     * token -> 账号
     */
    final Map<String, String> tokens = new HashMap<>();
    private int nextUserId = 10001;

    Account addAccount(String phone, String pwd) {
        Account account = new Account(phone, nextUserId++, pwd);
        accounts.put(phone, account);
        return account;
    }

    String newToken(String phone) {
        String token = randomHex(16);
        tokens.put(token, phone);
        return token;
    }

    /**
     * token 对应的账号，无效时为 null
     */
    String userOfToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /**
     * 处理发往 "server" 的 app_auth 请求；conn 记录登录结果
     */
    void handleAuth(GatewayServer.Conn conn, String from, JsonObject req, JsonObject reply) throws Fail {
        String name = Json.str(req, "msg_name", "");
        switch (name) {
            case "user_login": {
                Account account = existing(from);
                if (!account.pwd.equals(Json.str(req, "pwd", ""))) {
                    throw new Fail(PWD_WRONG, "密码错误");
                }
                login(conn, account, reply);
                break;
            }
            case "token_login": {
                String token = Json.str(req, "token", "");
                String user = userOfToken(token);
                if (user == null || !user.equals(from)) {
                    throw new Fail(TOKEN_INVALID, "token无效，请重新登录");
                }
                conn.user = user;
                conn.token = token;
                reply.addProperty("token", token);
                break;
            }
            case "jpush_regid_upload": {
                Account account = loggedIn(conn, from, req);
                account.pushId = Json.str(req, "push_id", "");
                break;
            }
            case "token_logout": {
                String token = Json.str(req, "token", "");
                tokens.remove(token);
                if (token.equals(conn.token)) {
                    conn.user = null;
                    conn.token = null;
                }
                break;
            }
            default:
                throw Fail.unsupported();
        }
    }

    /**
     * gwapp_mgmt：网关列表、绑定、解绑
     */
    void handleGwApp(GatewayServer.Conn conn, String from, JsonObject req, JsonObject reply,
                     Map<String, Home> homes) throws Fail {
        Account account = loggedIn(conn, from, req);
        String name = Json.str(req, "msg_name", "");
        switch (name) {
            case "gwapp_query_token": {
                JsonArray list = new JsonArray();
                for (Home home : homes.values()) {
                    Integer privilege = home.members.get(account.phone);
                    if (privilege != null) {
                        JsonObject gateway = home.gatewayJson();
                        gateway.addProperty("privilege", privilege);
                        gateway.addProperty("user_tel", account.phone);
                        list.add(gateway);
                    }
                }
                reply.add("gateway_list", list);
                break;
            }
            case "gwapp_bind": {
                Home home = homes.get(Json.str(req, "mac", ""));
                if (home == null) {
                    throw new Fail(GATEWAY_NOT_EXIST, "网关不存在");
                }
                if (home.members.containsKey(account.phone)) {
                    throw new Fail(0x40002103, "已加入该网关");
                }
                if (home.admin() != null) {
                    throw new Fail(GATEWAY_BOUND, "网关已被绑定");
                }
                home.members.put(account.phone, 0);
                break;
            }
            case "gwapp_unbind": {
                Home home = homes.get(Json.str(req, "mac", ""));
                if (home == null) {
                    throw new Fail(GATEWAY_NOT_EXIST, "网关不存在");
                }
                if (!account.pwd.equals(Json.str(req, "pwd", ""))) {
                    throw new Fail(PWD_WRONG, "密码错误");
                }
                Integer privilege = home.members.get(account.phone);
                if (privilege == null || privilege != 0) {
                    throw new Fail(NOT_ADMIN, "不是管理员");
                }
                // 解散家庭：所有成员都与网关解除绑定
                home.members.clear();
                home.memberDevices.clear();
                home.permissions.clear();
                home.autoPermissions.clear();
                home.wifiPermissions.clear();
                break;
            }
            default:
                throw Fail.unsupported();
        }
    }

    /**
     * 本连接已登录的账号（from 须与之相同、token 须有效）
     */
    Account loggedIn(GatewayServer.Conn conn, String from, JsonObject req) throws Fail {
        String user = userOfToken(Json.str(req, "token", ""));
        if (user == null || conn.user == null || !user.equals(conn.user) || !user.equals(from)) {
            throw new Fail(TOKEN_INVALID, "token无效，请重新登录");
        }
        return existing(user);
    }

    private Account existing(String phone) throws Fail {
        Account account = phone == null ? null : accounts.get(phone);
        if (account == null) {
            throw new Fail(USER_NOT_EXIST, "用户不存在");
        }
        return account;
    }

    private void login(GatewayServer.Conn conn, Account account, JsonObject reply) {
        String token = newToken(account.phone);
        conn.user = account.phone;
        conn.token = token;
        reply.addProperty("token", token);
    }

    static String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}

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
 * 云服务器的账号部分：账号、密码、token、短信验证码、第三方账号绑定，以及账号与网关的绑定（app_auth、gwapp_mgmt）
 */
final class Cloud {
    static final int PHONE_REGISTERED = 0x40002001;
    static final int USER_NOT_EXIST = 0x40002004;
    static final int PWD_WRONG = 0x40002005;
    static final int TOKEN_INVALID = 0x40002007;
    static final int VERIFY_CODE_INVALID = 0x40002009;
    static final int GATEWAY_BOUND = 0x40002101;
    static final int NOT_ADMIN = 0x40002102;
    static final int GATEWAY_NOT_EXIST = 0x40002104;
    static final int PARAM_WRONG = 0x40001004;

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
    /**
     * 账号 + 短信类型 -> 验证码
     */
    final Map<String, String> verifyCodes = new HashMap<>();
    /**
     * 第三方类型 + 授权码 -> 账号
     */
    final Map<String, String> thirdBindings = new HashMap<>();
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

    String lastVerifyCode(String phone, String smsType) {
        return verifyCodes.get(phone + "/" + smsType);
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
            case "sms_login": {
                Account account = existing(from);
                checkCode(from, "login", Json.str(req, "verify_code", ""));
                login(conn, account, reply);
                break;
            }
            case "send_sms_code": {
                String smsType = Json.str(req, "sms_type", "");
                if (!from.matches("1\\d{10}")) {
                    throw new Fail(PARAM_WRONG, "手机号格式不正确");
                }
                if ("register".equals(smsType)) {
                    if (accounts.containsKey(from)) {
                        throw new Fail(PHONE_REGISTERED, "该手机号已注册");
                    }
                } else if ("login".equals(smsType) || "reset_pwd".equals(smsType)) {
                    existing(from);
                } else {
                    throw new Fail(PARAM_WRONG, "短信类型错误");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                verifyCodes.put(from + "/" + smsType, code);
                // 没有短信通道：验证码打印出来
                System.out.println("[stand-in] 短信验证码 " + from + " (" + smsType + "): " + code);
                break;
            }
            case "user_reg_with_code": {
                if (accounts.containsKey(from)) {
                    throw new Fail(PHONE_REGISTERED, "该手机号已注册");
                }
                String pwd = Json.str(req, "pwd", "");
                if (pwd.isEmpty()) {
                    throw new Fail(0x40002003, "密码不能为空");
                }
                checkCode(from, "register", Json.str(req, "verify_code", ""));
                Account account = addAccount(from, pwd);
                login(conn, account, reply);
                reply.addProperty("user_id", String.valueOf(account.userId));
                break;
            }
            case "reset_pwd": {
                Account account = existing(from);
                String newPwd = Json.str(req, "new_pwd", "");
                if (newPwd.isEmpty()) {
                    throw new Fail(0x40002003, "密码不能为空");
                }
                checkCode(from, "reset_pwd", Json.str(req, "verify_code", ""));
                account.pwd = newPwd;
                break;
            }
            case "third_login": {
                String key = Json.str(req, "auth_type", "") + "/" + Json.str(req, "auth_code", "");
                String phone = thirdBindings.get(key);
                if (phone == null || !accounts.containsKey(phone)) {
                    // 未绑定：account 为空
                    reply.addProperty("account", "");
                    break;
                }
                reply.addProperty("account", phone);
                login(conn, accounts.get(phone), reply);
                break;
            }
            case "third_bind": {
                Account account = existing(from);
                if (!account.pwd.equals(Json.str(req, "pwd", ""))) {
                    throw new Fail(PWD_WRONG, "密码错误");
                }
                String authCode = Json.str(req, "auth_code", "");
                if (authCode.isEmpty()) {
                    throw new Fail(0x40002401, "第三方授权失败");
                }
                thirdBindings.put(Json.str(req, "auth_type", "") + "/" + authCode, from);
                break;
            }
            case "jpush_regid_upload": {
                Account account = loggedIn(conn, from, req);
                account.pushId = Json.str(req, "push_id", "");
                break;
            }
            case "control_device_login": {
                Account account = existing(from);
                if (!account.pwd.equals(Json.str(req, "pwd", ""))) {
                    throw new Fail(PWD_WRONG, "密码错误");
                }
                if (Json.str(req, "sn", "").isEmpty()) {
                    throw new Fail(PARAM_WRONG, "设备序列号为空");
                }
                // 代控制设备的 token，不改变本连接的登录
                reply.addProperty("token", newToken(from));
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

    private void checkCode(String phone, String smsType, String code) throws Fail {
        String expected = verifyCodes.get(phone + "/" + smsType);
        if (expected == null || !expected.equals(code)) {
            throw new Fail(VERIFY_CODE_INVALID, "验证码错误");
        }
        verifyCodes.remove(phone + "/" + smsType);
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

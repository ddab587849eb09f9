/*
 * Handles account actions against the cloud server: verification codes, registration, password
 * reset, password, token and code login, third-party binding and login, push token upload, device
 * login and logout. Every request is a UserReqMsg built by createMsg and addressed to "server"
 * under the AppAuth class with type set. Most requests go through sendToServer, which connects
 * before sending. Password, token, code and bound third-party logins end in onLoginSuccess, which
 * writes account, password and token to Config and shared preferences, the same state logout
 * clears. Reply fields are read with optString, which turns a missing, JSON null or empty value
 * into null.
 */
package com.fentezo.baselib.functionmodule.user;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.bwconnection.IConnectListener;
import com.fentezo.baselib.bwconnection.IMsgListener;
import com.fentezo.baselib.constants.BwMsgClass;
import com.fentezo.baselib.constants.BwMsgConstant;
import com.fentezo.baselib.constants.BwSpConstants;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.gateway.GatewayModule;
import com.fentezo.baselib.functionmodule.user.listener.IAccountBindListener;
import com.fentezo.baselib.functionmodule.user.listener.ILoginListener;
import com.fentezo.baselib.functionmodule.user.listener.IRegisterListener;
import com.fentezo.baselib.functionmodule.user.listener.IResetPwdListener;
import com.fentezo.baselib.functionmodule.user.listener.ISendVerifyCodeListener;
import com.fentezo.baselib.functionmodule.user.listener.IThirdLoginListener;
import com.fentezo.baselib.functionmodule.user.listener.IThirdPushRegListener;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsg;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.fentezo.baselib.utils.SPUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 用户模块：与云服务器之间的账号登录、注册、验证码、第三方账号等
 */
public class UserModuleImpl extends BaseModule implements IUserModule {
    /**
     * Destination set in the to field of every request built here.
     */
    private static final String SERVER = "server";
    /**
     * 第三方账号登录与绑定（BwMsgClass 中没有这两个名称）
     */
    private static final String THIRD_LOGIN = "third_login";
    private static final String THIRD_BIND = "third_bind";
    /**
     * sms_type values; the three send*VerifyCode methods differ only in which one they pass.
     */
    private static final String SMS_REGISTER = "register";
    private static final String SMS_LOGIN = "login";
    private static final String SMS_RESET_PWD = "reset_pwd";
    /**
     * auth_type values naming the third-party platform for bind and login requests.
     */
    private static final String AUTH_WECHAT = "wechat";
    private static final String AUTH_ALIPAY = "alipay";
    private static final String AUTH_QQ = "qq";

    @Override
    public void sendRegisterVerifyCode(String account, ISendVerifyCodeListener listener) {
        sendVerifyCode(account, SMS_REGISTER, listener);
    }

    @Override
    public void sendLoginVerifyCode(String account, ISendVerifyCodeListener listener) {
        sendVerifyCode(account, SMS_LOGIN, listener);
    }

    @Override
    public void sendResetPwdVerifyCode(String account, ISendVerifyCodeListener listener) {
        sendVerifyCode(account, SMS_RESET_PWD, listener);
    }

    private void sendVerifyCode(String account, String smsType, final ISendVerifyCodeListener listener) {
        // The account goes in as the sender; no token exists before login, so an empty one is
        // sent.
        UserReqMsg msg = createMsg(account, "", BwMsgClass.AppAuth.SEND_SMS);
        msg.smsType = smsType;
        // Success carries no data the caller needs, so the listener is only told the code was
        // sent.
        sendToServer(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                listener.onSendSuccess();
            }
        });
    }

    @Override
    public void register(String account, String pwd, String vc, final IRegisterListener listener) {
        UserReqMsg msg = createMsg(account, "", BwMsgClass.AppAuth.USER_REG_WITH_CODE);
        msg.pwd = pwd;
        msg.verifyCode = vc;
        sendToServer(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // A missing or empty field comes through optString as null, so the listener may
                // get null for user_id, token or extra.
                JsonObject reply = JsonParser.parseString(data).getAsJsonObject();
                listener.onRegisterSuccess(optString(reply, "user_id"), optString(reply, "token"),
                        optString(reply, "extra"));
            }
        });
    }

    @Override
    public void bindWeChatAccount(String account, String pwd, String authCode, IAccountBindListener listener) {
        bindThirdAccount(account, pwd, authCode, AUTH_WECHAT, listener);
    }

    @Override
    public void loginByWeChat(String authCode, IThirdLoginListener listener) {
        loginByThird(authCode, AUTH_WECHAT, listener);
    }

    @Override
    public void bindAlipayAccount(String account, String pwd, String authCode, IAccountBindListener listener) {
        bindThirdAccount(account, pwd, authCode, AUTH_ALIPAY, listener);
    }

    @Override
    public void loginByAlipay(String authCode, IThirdLoginListener listener) {
        loginByThird(authCode, AUTH_ALIPAY, listener);
    }

    @Override
    public void bindQQAccount(String account, String pwd, String authCode, IAccountBindListener listener) {
        bindThirdAccount(account, pwd, authCode, AUTH_QQ, listener);
    }

    @Override
    public void loginByQQ(String authCode, IThirdLoginListener listener) {
        loginByThird(authCode, AUTH_QQ, listener);
    }

    private void bindThirdAccount(String account, String pwd, String authCode, String authType,
                                  final IAccountBindListener listener) {
        // Account, password and the platform's auth code travel together under third_bind.
        UserReqMsg msg = createMsg(account, "", THIRD_BIND);
        msg.pwd = pwd;
        msg.authCode = authCode;
        msg.authType = authType;
        sendToServer(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                listener.onBindSuccess();
            }
        });
    }

    /**
     * 已绑定的第三方账号返回 account 和 token，未绑定时 account 为空
     */
    private void loginByThird(final String authCode, String authType, final IThirdLoginListener listener) {
        // Sender and token are empty; only auth_code and auth_type identify this request.
        UserReqMsg msg = createMsg("", "", THIRD_LOGIN);
        msg.authCode = authCode;
        msg.authType = authType;
        sendToServer(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                JsonObject reply = JsonParser.parseString(data).getAsJsonObject();
                String account = optString(reply, "account");
                // A missing, JSON null or empty account all land here; the auth code is handed
                // back so the caller can pass it to the matching bind method.
                if (account == null) {
                    listener.onNeedBind(authCode);
                    return;
                }
                String token = optString(reply, "token");
                // Cached with an empty password, so a later loginByToken keeps the password empty.
                onLoginSuccess(account, "", token);
                listener.onLoginSuccess(account, token);
            }
        });
    }

    @Override
    public void resetPassword(String account, String vc, String newPwd, final IResetPwdListener listener) {
        // The verification code and new password are sent; the old password is not.
        UserReqMsg msg = createMsg(account, "", BwMsgClass.AppAuth.RESET_PWD);
        msg.verifyCode = vc;
        msg.newPwd = newPwd;
        sendToServer(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                listener.onResetSuccess();
            }
        });
    }

    @Override
    public void loginWithPassword(final String account, final String pwd, final ILoginListener listener) {
        UserReqMsg msg = createMsg(account, "", BwMsgClass.AppAuth.USER_LOGIN);
        msg.pwd = pwd;
        sendToServer(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // A reply without a token caches and reports null.
                String token = optString(JsonParser.parseString(data).getAsJsonObject(), "token");
                // The given password is cached along with the token.
                onLoginSuccess(account, pwd, token);
                listener.success(token);
            }
        });
    }

    /**
     * 回复中带新 token 时使用新的，否则沿用原 token；密码保持不变
     */
    @Override
    public void loginByToken(final String account, final String token, final ILoginListener listener) {
        // The stored token is both the envelope token and the credential; no password is sent.
        UserReqMsg msg = createMsg(account, token, BwMsgClass.AppAuth.USER_LOGIN_BY_TOKEN);
        sendToServer(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // A reply with {"token":""} or with no token key counts as missing, so the old
                // token is kept and reported.
                String newToken = optString(JsonParser.parseString(data).getAsJsonObject(), "token");
                if (newToken == null) {
                    newToken = token;
                }
                onLoginSuccess(account, getConfig().getUserPwd(), newToken);
                listener.success(newToken);
            }
        });
    }

    @Override
    public void loginByCode(final String account, String vc, final ILoginListener listener) {
        UserReqMsg msg = createMsg(account, "", BwMsgClass.AppAuth.USER_LOGIN_BY_CODE);
        msg.verifyCode = vc;
        sendToServer(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                String token = optString(JsonParser.parseString(data).getAsJsonObject(), "token");
                // 验证码登录没有密码，局域网不能用密码登录网关
                onLoginSuccess(account, "", token);
                listener.success(token);
            }
        });
    }

    @Override
    public void regThirdPushToken(String account, String pushId, final IThirdPushRegListener listener) {
        // Unlike the login calls, this needs an existing server login and sends on the current
        // connection without connecting first.
        if (userNoLoginServer(listener)) {
            return;
        }
        // Authenticates with the stored server token, not a parameter.
        UserReqMsg msg = createMsg(account, getServerToken(), BwMsgClass.AppAuth.UPLOAD_PUSH_TOKEN);
        msg.pushId = pushId;
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                listener.onRegSuccess();
            }
        });
    }

    /**
     * 通知服务器注销 token（不等回复），断开连接（下次登录按 Config 中的地址重新连接），
     * 清除本地登录信息和网关登录；保留手机号
     */
    @Override
    public void logout() {
        Config config = getConfig();
        // The logout notice is sent only when the server login had succeeded; otherwise the local
        // state is cleared without telling the server.
        if (config.getServerLoginStatus() == Config.LoginStatus.LOGIN_SUCCESS) {
            UserReqMsg msg = createMsg(getCurrentUser(), getServerToken(), BwMsgClass.AppAuth.USER_LOGOUT);
            BwConnectionManager.getInstance().sendMsg(msg, null);
        }
        // The gateway session is cleared first, then the server connection is dropped.
        GatewayModule.getInstance().logout();
        BwConnectionManager.getInstance().disconnect();
        // currentUser is not touched, so getCurrentUser still returns the last account after
        // logout.
        config.setServerLoginStatus(Config.LoginStatus.NO_LOGIN);
        config.setServerToken(null);
        config.setUserPwd("");
        // apply writes the removal to disk asynchronously; the in-memory Config is already reset
        // above.
        SPUtils.getSp(BwSpConstants.SP_USER_INFO).edit()
                .remove(BwSpConstants.USER_TOKEN)
                .remove(BwSpConstants.USER_PWD)
                .apply();
    }

    @Override
    public void controlLogin(String account, String pwd, String sn, String type, String challenge,
                             ILoginListener listener) {
        // Same as the full overload with accessToken null.
        controlLogin(account, pwd, sn, type, challenge, null, listener);
    }

    /**
     * 代控制设备（sn）登录，返回的 token 交给调用方，不改变本机的登录状态
     */
    @Override
    public void controlLogin(String account, String pwd, String sn, String type, String challenge,
                             String accessToken, final ILoginListener listener) {
        // Sent under the user's account with no token, carrying the device's sn, type and
        // challenge plus an optional access token.
        UserReqMsg msg = createMsg(account, "", BwMsgClass.AppAuth.CONTROL_DEVICE_LOGIN);
        msg.pwd = pwd;
        msg.sn = sn;
        msg.type = type;
        msg.challenge = challenge;
        msg.accessToken = accessToken;
        sendToServer(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // Unlike the other logins, nothing is cached; the token, or null if the reply has
                // none, goes straight to the caller.
                listener.success(optString(JsonParser.parseString(data).getAsJsonObject(), "token"));
            }
        });
    }

    /**
     * 保存登录信息到 Config 和 "userInfo"（BwSDK.initConfig 启动时读取）
     */
    public void cacheUserLoginInfo(String tel, String pwd, String token, Config.LoginStatus status) {
        // Takes any LoginStatus, while onLoginSuccess always passes LOGIN_SUCCESS.
        Config config = getConfig();
        config.setCurrentUser(tel);
        config.setUserPwd(pwd);
        config.setServerToken(token);
        config.setServerLoginStatus(status);
        // putString with a null token or password removes that key rather than storing an empty
        // string.
        SPUtils.getSp(BwSpConstants.SP_USER_INFO).edit()
                .putString(BwSpConstants.USER_PHONE, tel)
                .putString(BwSpConstants.USER_PWD, pwd)
                .putString(BwSpConstants.USER_TOKEN, token)
                .apply();
    }

    private void onLoginSuccess(String account, String pwd, String token) {
        // A successful login resets the force-logout flag before the new login is cached.
        getConfig().setForceLogout(false);
        cacheUserLoginInfo(account, pwd, token, Config.LoginStatus.LOGIN_SUCCESS);
    }

    /**
     * 未连接服务器时先连接再发送
     */
    private void sendToServer(final BaseMsg msg, final IMsgListener listener) {
        BwConnectionManager.getInstance().connect(new IConnectListener() {
            @Override
            public void onConnectSuccess(String message) {
                BwConnectionManager.getInstance().sendMsg(msg, listener);
            }

            @Override
            public void onConnectFailed(Throwable e) {
                // A failed connection is reported against this message's id, so the caller sees it
                // like any other failed request.
                listener.onFailed(msg.getMsgId(), "服务器连接失败");
            }
        });
    }

    private static UserReqMsg createMsg(final String from, final String token, final String msgName) {
        return MsgGenerator.getInstance().createMsg(new BaseMsgCreator<UserReqMsg>() {
            @Override
            protected UserReqMsg createDetailMsg() {
                UserReqMsg msg = new UserReqMsg();
                // A null sender or token is sent as an empty string.
                msg.setFrom(from == null ? "" : from);
                msg.setTo(SERVER);
                msg.setToken(token == null ? "" : token);
                msg.setMsgClass(BwMsgClass.AppAuth.CLASS_NAME);
                msg.setMsgName(msgName);
                // Every user request uses the set type.
                msg.setMsgType(BwMsgConstant.MSG_TYPE_SET);
                return msg;
            }
        });
    }

    private static String optString(JsonObject obj, String key) {
        JsonElement element = obj.get(key);
        // A number comes back as its text, e.g. 12 gives "12", while an empty string counts as
        // absent, like null.
        if (element == null || element.isJsonNull() || element.getAsString().isEmpty()) {
            return null;
        }
        return element.getAsString();
    }

    /**
     * 用户模块的请求，未赋值的字段不发送
     */
    static class UserReqMsg extends BaseMsg {
        /**
         * Each request fills only the fields it needs, e.g. login sets pwd, and password reset
         * sets verifyCode and newPwd.
         */
        @Expose
        @SerializedName("pwd")
        String pwd;
        @Expose
        @SerializedName("verify_code")
        String verifyCode;
        @Expose
        @SerializedName("new_pwd")
        String newPwd;
        @Expose
        @SerializedName("sms_type")
        String smsType;
        @Expose
        @SerializedName("auth_type")
        String authType;
        @Expose
        @SerializedName("auth_code")
        String authCode;
        @Expose
        @SerializedName("push_id")
        String pushId;
        @Expose
        @SerializedName("sn")
        String sn;
        @Expose
        @SerializedName("type")
        String type;
        @Expose
        @SerializedName("challenge")
        String challenge;
        @Expose
        @SerializedName("access_token")
        String accessToken;
    }
}

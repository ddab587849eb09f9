/*
 * Declares the account operations: verification codes for registration, login and password reset,
 * registration, login by password, token or code, WeChat, Alipay and QQ login and binding, push ID
 * upload, control login and logout. Every method returns void, and all but logout take a listener
 * typed for that operation, so results cannot come back as return values.
 */
package com.fentezo.baselib.functionmodule.user;

import com.fentezo.baselib.functionmodule.user.listener.IAccountBindListener;
import com.fentezo.baselib.functionmodule.user.listener.ILoginListener;
import com.fentezo.baselib.functionmodule.user.listener.IRegisterListener;
import com.fentezo.baselib.functionmodule.user.listener.IResetPwdListener;
import com.fentezo.baselib.functionmodule.user.listener.ISendVerifyCodeListener;
import com.fentezo.baselib.functionmodule.user.listener.IThirdLoginListener;
import com.fentezo.baselib.functionmodule.user.listener.IThirdPushRegListener;

/**
 * Third-party logins take only the auth code, while each bind method pairs the auth code with a
 * local account and password.
 */
public interface IUserModule {
  //注册时发送验证码
  void sendRegisterVerifyCode(String account, ISendVerifyCodeListener listener);

  //登录时发送验证码
  void sendLoginVerifyCode(String account, ISendVerifyCodeListener listener);

  //重置密码时发送验证码
  void sendResetPwdVerifyCode(String account, ISendVerifyCodeListener listener);

  //注册
  void register(String account, String pwd, String vc, IRegisterListener listener);

  //微信绑定
  void bindWeChatAccount(String account, String pwd, String authCode, IAccountBindListener listener);

  //微信登录
  void loginByWeChat(String authCode, IThirdLoginListener listener);

  //支付宝绑定
  void bindAlipayAccount(String account, String pwd, String authCode, IAccountBindListener listener);

  //支付宝登录
  void loginByAlipay(String authCode, IThirdLoginListener listener);

  //QQ绑定
  void bindQQAccount(String account, String pwd, String authCode, IAccountBindListener listener);

  //QQ登录
  void loginByQQ(String authCode, IThirdLoginListener listener);

  //重置密码
  void resetPassword(String account, String vc, String newPwd, IResetPwdListener listener);

  //密码登录
  void loginWithPassword(String account, String pwd, ILoginListener listener);

  //Token登录
  void loginByToken(String account, String token, ILoginListener listener);

  //验证码登录
  void loginByCode(String account, String vc, ILoginListener listener);

  //上传第三方推送的注册ID
  void regThirdPushToken(String account, String pushId, IThirdPushRegListener listener);

  /**
   * Takes no listener, so callers get no completion notice through this interface.
   */
  void logout();

  //控制登录
  void controlLogin(String account, String pwd, String sn, String type,String challenge,ILoginListener listener);

  /**
   * Overload of the control login above that also passes an access token before the listener.
   */
  void controlLogin(String account, String pwd, String sn, String type,String challenge,String accessToken,
                    ILoginListener listener);

}

/*
 * Exposes IUserModule through one shared instance, reached with getInstance, which forwards every
 * call unchanged to a UserModuleImpl it creates for itself. The class adds no checks, state
 * changes or threading of its own, so behaviour, listener callbacks and errors all come from
 * UserModuleImpl. Because the constructor is private, USER_MODULE is the only instance callers can
 * reach.
 */
package com.fentezo.baselib.functionmodule.user;

import com.fentezo.baselib.functionmodule.user.listener.IAccountBindListener;
import com.fentezo.baselib.functionmodule.user.listener.ILoginListener;
import com.fentezo.baselib.functionmodule.user.listener.IRegisterListener;
import com.fentezo.baselib.functionmodule.user.listener.IResetPwdListener;
import com.fentezo.baselib.functionmodule.user.listener.ISendVerifyCodeListener;
import com.fentezo.baselib.functionmodule.user.listener.IThirdLoginListener;
import com.fentezo.baselib.functionmodule.user.listener.IThirdPushRegListener;

public class UserModule implements IUserModule {

  /**
   * Built eagerly when the class is initialised, so getInstance never returns null and needs no
   * locking of its own.
   */
  private static final UserModule USER_MODULE = new UserModule();
  private UserModule() {
  }

  public static UserModule getInstance() {
  return USER_MODULE;
}



  /**
   * The delegate that every overridden method calls, assigned once per instance and never
   * reassigned in this class.
   */
  private IUserModule userModule;
 {
   // Instance initialisers run before the constructor body, so the delegate is already set when
   // USER_MODULE receives the new instance.
   userModule = new UserModuleImpl();
 }

  @Override
  public void controlLogin(String account, String pwd, String sn, String type, String challenge,String accessToken,ILoginListener listener) {
    // Passes the access token through, while the overload below omits it and goes to the matching
    // delegate overload.
    userModule.controlLogin(account,pwd,sn,type,challenge,accessToken,listener);
  }

  @Override
  public void controlLogin(String account, String pwd, String sn, String type, String challenge,ILoginListener listener) {
    userModule.controlLogin(account,pwd,sn,type,challenge,listener);
  }




  @Override
  public void sendRegisterVerifyCode(String account, ISendVerifyCodeListener listener) {
    userModule.sendRegisterVerifyCode(account,listener);
  }

  @Override
  public void sendLoginVerifyCode(String account, ISendVerifyCodeListener listener) {
        userModule.sendLoginVerifyCode(account,listener);
  }

  @Override
  public void sendResetPwdVerifyCode(String account, ISendVerifyCodeListener listener) {
        userModule.sendResetPwdVerifyCode(account,listener);
  }

  @Override
  public void register(String account, String pwd, String vc, IRegisterListener listener) {
        userModule.register(account,pwd,vc,listener);
  }

  @Override
  public void bindWeChatAccount(String account, String pwd, String authCode, IAccountBindListener listener) {
        userModule.bindWeChatAccount(account,pwd,authCode,listener);
  }

  @Override
  public void loginByWeChat(String authCode, IThirdLoginListener listener) {
        userModule.loginByWeChat(authCode,listener);
  }

  @Override
  public void bindAlipayAccount(String account, String pwd, String authCode, IAccountBindListener listener) {
        userModule.bindAlipayAccount(account,pwd,authCode,listener);
  }

  @Override
  public void loginByAlipay(String authCode, IThirdLoginListener listener) {
        userModule.loginByAlipay(authCode,listener);
  }

  @Override
  public void bindQQAccount(String account, String pwd, String authCode, IAccountBindListener listener) {
        userModule.bindQQAccount(account,pwd,authCode,listener);
  }

  @Override
  public void loginByQQ(String authCode, IThirdLoginListener listener) {
        userModule.loginByQQ(authCode,listener);
  }

  @Override
  public void resetPassword(String account, String vc, String newPwd, IResetPwdListener listener) {
        userModule.resetPassword(account,vc,newPwd,listener);
  }

  @Override
  public void loginWithPassword(String account, String pwd, ILoginListener listener) {
        userModule.loginWithPassword(account,pwd,listener);
  }

  @Override
  public void loginByToken(String account, String token, ILoginListener listener) {
        userModule.loginByToken(account,token,listener);
  }

  @Override
  public void loginByCode(String account, String vc, ILoginListener listener) {
        userModule.loginByCode(account,vc,listener);
  }

  @Override
  public void regThirdPushToken(String account, String pushId, IThirdPushRegListener listener) {
        userModule.regThirdPushToken(account,pushId,listener);
  }

  @Override
  public void logout() {
    // Forwarded with nothing to report back, since logout takes no listener.
    userModule.logout();
  }
}

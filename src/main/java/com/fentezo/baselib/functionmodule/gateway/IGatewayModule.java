package com.fentezo.baselib.functionmodule.gateway;

import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayAliasSetListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayBindListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayLanguageSetListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayListListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayLoginListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayQuitListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayUnBindListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IZigBeeNetOpenListener;
import com.fentezo.baselib.functionmodule.gateway.messagebean.LanguageType;

/**
 * 网关模块
 */
public interface IGatewayModule {
    //从服务器获取用户的网关列表（并保存到本地）
    void getGatewayList(String user, String token, IGatewayListListener listener);

    //从本地数据库读取用户的网关列表
    void queryGatewayListFromDb(String user, IGatewayListListener listener);

    //绑定网关
    void bindGateway(String gwMac, IGatewayBindListener listener);

    //解绑（解散）网关，pwd 为用户登录密码
    void unBindGateway(String gwMac, String pwd, IGatewayUnBindListener listener);

    //普通成员退出网关，pwd 为用户登录密码
    void quitGateway(String gwMac, String pwd, IGatewayQuitListener listener);

    //通过服务器登录网关
    void loginGateway(String gwMac, IGatewayLoginListener listener);

    //局域网内用密码登录网关（先 connectToGw）
    void loginGatewayByPwd(String pwd, String gwMac, IGatewayLoginListener listener);

    //打开 ZigBee 入网窗口，time 秒，0 为关闭
    void openZigBeeNet(int time, IZigBeeNetOpenListener listener);

    //设置网关语言
    void setLanguage(LanguageType languageType, IGatewayLanguageSetListener listener);

    //修改网关名称
    void setGatewayAlias(String alias, IGatewayAliasSetListener listener);

    //退出网关登录（本地）
    void logout();
}

/*
 * Process-wide singleton that passes every gateway operation, unchanged, to one GatewayModuleImpl,
 * so callers reach IGatewayModule through a single entry point. The instance is built eagerly when
 * the class loads. The delegate is set at construction and never reassigned, so all calls share
 * the impl's state, including the gateway session it writes into Config at login and clears at
 * logout.
 */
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
 * 网关模块门面，转发给 GatewayModuleImpl
 */
public class GatewayModule implements IGatewayModule {
    /**
     * Built during class initialization, so getInstance never returns null and needs no lazy-init
     * locking.
     */
    private static final GatewayModule GATEWAY_MODULE = new GatewayModule();
    /**
     * This is the only place the concrete implementation is chosen. Swapping it here changes the
     * behavior for every caller of getInstance.
     */
    private IGatewayModule gatewayModule = new GatewayModuleImpl();

    private GatewayModule() {
    }

    public static GatewayModule getInstance() {
        return GATEWAY_MODULE;
    }

    @Override
    public void getGatewayList(String user, String token, IGatewayListListener listener) {
        gatewayModule.getGatewayList(user, token, listener);
    }

    @Override
    public void queryGatewayListFromDb(String user, IGatewayListListener listener) {
        gatewayModule.queryGatewayListFromDb(user, listener);
    }

    @Override
    public void bindGateway(String gwMac, IGatewayBindListener listener) {
        gatewayModule.bindGateway(gwMac, listener);
    }

    @Override
    public void unBindGateway(String gwMac, String pwd, IGatewayUnBindListener listener) {
        gatewayModule.unBindGateway(gwMac, pwd, listener);
    }

    @Override
    public void quitGateway(String gwMac, String pwd, IGatewayQuitListener listener) {
        gatewayModule.quitGateway(gwMac, pwd, listener);
    }

    @Override
    public void loginGateway(String gwMac, IGatewayLoginListener listener) {
        gatewayModule.loginGateway(gwMac, listener);
    }

    /**
     * The password comes before the MAC here, unlike unBindGateway and quitGateway, where the MAC
     * is first. Keep the argument order straight when calling.
     */
    @Override
    public void loginGatewayByPwd(String pwd, String gwMac, IGatewayLoginListener listener) {
        gatewayModule.loginGatewayByPwd(pwd, gwMac, listener);
    }

    /**
     * time is passed straight through. The impl sends it as the request's time field and reports
     * back the remaining time from the reply.
     */
    @Override
    public void openZigBeeNet(int time, IZigBeeNetOpenListener listener) {
        gatewayModule.openZigBeeNet(time, listener);
    }

    @Override
    public void setLanguage(LanguageType languageType, IGatewayLanguageSetListener listener) {
        gatewayModule.setLanguage(languageType, listener);
    }

    @Override
    public void setGatewayAlias(String alias, IGatewayAliasSetListener listener) {
        gatewayModule.setGatewayAlias(alias, listener);
    }

    @Override
    public void logout() {
        // In the impl this only resets the stored session, clears the per-gateway caches and
        // releases the gateway connection. It does not send a request through sendMsg.
        gatewayModule.logout();
    }
}

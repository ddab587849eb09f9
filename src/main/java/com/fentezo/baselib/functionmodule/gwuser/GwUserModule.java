package com.fentezo.baselib.functionmodule.gwuser;

/**
 * 网关用户模块门面，转发给 GwUserModuleImpl
 */
public class GwUserModule implements IGwUserModule {
    private static final GwUserModule GW_USER_MODULE = new GwUserModule();
    private IGwUserModule gwUserModule = new GwUserModuleImpl();

    private GwUserModule() {
    }

    public static GwUserModule getInstance() {
        return GW_USER_MODULE;
    }
}

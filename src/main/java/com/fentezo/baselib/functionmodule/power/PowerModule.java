package com.fentezo.baselib.functionmodule.power;

/**
 * 用电模块门面，转发给 PowerModuleImpl
 */
public class PowerModule implements IPowerModule {
    private static final PowerModule POWER_MODULE = new PowerModule();
    private IPowerModule powerModule = new PowerModuleImpl();

    private PowerModule() {
    }

    public static PowerModule getInstance() {
        return POWER_MODULE;
    }
}

/*
 * Eagerly created singleton facade with no operations, matching the empty IPowerModule interface
 * it implements.
 */
package com.fentezo.baselib.functionmodule.power;

/**
 * 用电模块门面
 */
public class PowerModule implements IPowerModule {
    private static final PowerModule POWER_MODULE = new PowerModule();

    private PowerModule() {
    }

    public static PowerModule getInstance() {
        return POWER_MODULE;
    }
}

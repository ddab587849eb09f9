/*
 * Exposes one shared BaseModule subclass instance that implements the module interface. The
 * instance is created eagerly when the class loads and is reachable only through getInstance,
 * because the constructor is private.
 */
package com.fentezo.baselib.functionmodule.dorvivo;

import com.fentezo.baselib.functionmodule.BaseModule;

public class ZN_ModuleImpl extends BaseModule implements IDorviVoModule {

    private static final ZN_ModuleImpl DORVIVO_MODULE = new ZN_ModuleImpl();

    private ZN_ModuleImpl() {

    }

    public static ZN_ModuleImpl getInstance() {
        return DORVIVO_MODULE;
    }


    /**
     * 获取摄像机列表
     */
    @Override
    public void getMonitorList() {

    }
}

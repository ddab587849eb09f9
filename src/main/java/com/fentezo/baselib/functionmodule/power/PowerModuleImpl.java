package com.fentezo.baselib.functionmodule.power;

import com.fentezo.baselib.functionmodule.BaseModule;

/**
 * 用电模块实现
 */
public class PowerModuleImpl extends BaseModule implements IPowerModule {
}

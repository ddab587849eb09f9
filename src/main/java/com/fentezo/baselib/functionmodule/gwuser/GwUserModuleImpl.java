package com.fentezo.baselib.functionmodule.gwuser;

import com.fentezo.baselib.functionmodule.BaseModule;

/**
 * 网关用户模块实现
 */
public class GwUserModuleImpl extends BaseModule implements IGwUserModule {
}

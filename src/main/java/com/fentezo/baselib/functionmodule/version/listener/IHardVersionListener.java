/*
 * Callback for getHardVersion; it receives the same HardVersion object just stored in
 * HardVersionCache.
 */
package com.fentezo.baselib.functionmodule.version.listener;

import com.fentezo.baselib.functionmodule.version.beans.HardVersion;
import com.fentezo.baselib.message.IRespListener;

/**
 * 网关硬件版本查询结果
 */
public interface IHardVersionListener extends IRespListener {
    void onGetHardVersion(HardVersion hardVersion);
}

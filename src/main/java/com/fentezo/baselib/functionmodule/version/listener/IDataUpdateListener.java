package com.fentezo.baselib.functionmodule.version.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 从网关同步数据（设备、房间、场景、定时、联动、防区）的进度与结果
 */
public interface IDataUpdateListener extends IRespListener {
    /**
     * 开始同步某类数据，hint 为提示文字
     */
    void onDataUpdate(String hint);

    /**
     * 同步完成（或数据版本未变、无需同步）
     */
    void onDataUpdateSuccess();
}

package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * 来电预览图回调；设置后一直有效，直到被替换
 */
public interface ICallInPreviewListener {
    /**
     * 收到预览图文件id
     */
    void onPreviewFileId(String uuid, String fileId);
}

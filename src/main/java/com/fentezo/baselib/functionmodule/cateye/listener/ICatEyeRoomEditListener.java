package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * 猫眼房间修改回调
 */
public interface ICatEyeRoomEditListener {
    /**
     * 修改是否成功
     */
    void onRoomEdit(boolean success);
}

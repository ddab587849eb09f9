/*
 * A device offered in scene setup. It exposes its model and type data and a JSON status that can
 * be read and replaced; the checked state comes from ISmartBase.
 */
package com.fentezo.baselib.smart;

import com.google.gson.JsonObject;

/**
 * 可作为场景的设备
 */
public interface ISceneSupport extends ISmartBase {

    String getDeviceProductType();

    String getDeviceModel();

    String getDeviceAttr();

    int getDeviceType();

    String getIrTypeId();

    String getDisplayName();

    /**
     * 在场景、定时、联动中标识该设备的 id
     */
    int getIdInSmartSupport();

    boolean isSupportMultiStatus();

    void setDeviceStatus(JsonObject deviceStatus);

    JsonObject getDeviceStatus();

    boolean isSupportScene();
}

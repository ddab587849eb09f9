/*
 * Gson bean for the whole hardware version reply, nesting the gw_version and coordinator_version
 * objects; a getter returns null when its key is absent.
 */
package com.fentezo.baselib.functionmodule.version.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 网关硬件版本信息：网关固件与协调器
 */
public class HardVersion {
    @Expose
    @SerializedName("gw_version")
    private GwVersion gwVersion;

    @Expose
    @SerializedName("coordinator_version")
    private CoordinatorVersion coordinatorVersion;

    public GwVersion getGwVersion() {
        return gwVersion;
    }

    public CoordinatorVersion getCoordinatorVersion() {
        return coordinatorVersion;
    }
}

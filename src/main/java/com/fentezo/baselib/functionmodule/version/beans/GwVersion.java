/*
 * Gson bean for the gw_version object of the hardware version reply, holding its version string.
 */
package com.fentezo.baselib.functionmodule.version.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 网关固件版本
 */
public class GwVersion {
    @Expose
    @SerializedName("version")
    private String version;

    public String getVersion() {
        return version;
    }
}

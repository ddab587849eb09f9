/*
 * Gson bean for the coordinator_version object of the hardware version reply, holding version,
 * channel and mac strings that are filled only by deserialization.
 */
package com.fentezo.baselib.functionmodule.version.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * ZigBee 协调器版本、信道与 MAC
 */
public class CoordinatorVersion {
    @Expose
    @SerializedName("version")
    private String version;

    @Expose
    @SerializedName("channel")
    private String channel;

    @Expose
    @SerializedName("mac")
    private String mac;

    public String getVersion() {
        return version;
    }

    public String getChannel() {
        return channel;
    }

    public String getMac() {
        return mac;
    }
}

/*
 * Gson target for a zone switch reply or report, holding only the id of the zone it names.
 */
package com.fentezo.baselib.functionmodule.zone.message.response;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 防区切换的响应及上报：布防的防区
 */
public class ZoneSwitchRespMsg extends BaseMsg {
    @Expose
    @SerializedName("zone")
    private AimZone zone;

    /**
     * Null when the JSON has no zone object; a zone without zone_id gives 0.
     */
    public AimZone getZone() {
        return zone;
    }

    public static class AimZone {
        @Expose
        @SerializedName("zone_id")
        private int zoneId;

        public int getZoneId() {
            return zoneId;
        }
    }
}

/*
 * Gson target for a zone edit message, read only through getters. Its nested zone object carries
 * the zone's id, name, delay and complete sensor list.
 */
package com.fentezo.baselib.functionmodule.zone.message.common;

import com.fentezo.baselib.beans.ZoneSensor;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 防区编辑的响应及上报，传感器列表整体替换原有的
 */
public class ZoneEditMsg extends BaseMsg {
    /**
     * Null when the message has no zone object.
     */
    @Expose
    @SerializedName("zone")
    private ZoneInfo zoneInfo;

    public ZoneInfo getZoneInfo() {
        return zoneInfo;
    }

    public static class ZoneInfo {
        /**
         * A missing zone_id or delay deserializes as 0, and a missing sensors array leaves the
         * list null.
         */
        @Expose
        @SerializedName("zone_id")
        private int zoneId;
        @Expose
        @SerializedName("zone_name")
        private String zoneName;
        @Expose
        @SerializedName("delay")
        private int delay;
        @Expose
        @SerializedName("sensors")
        private List<ZoneSensor> zoneSensorList;

        public int getZoneId() {
            return zoneId;
        }

        public String getZoneName() {
            return zoneName;
        }

        public int getDelay() {
            return delay;
        }

        public List<ZoneSensor> getZoneSensorList() {
            return zoneSensorList;
        }
    }
}

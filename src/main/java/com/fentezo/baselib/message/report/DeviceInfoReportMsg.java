/*
 * Maps a device-information report whose body sits under the "device" JSON key. Gson fills the
 * nested DeviceMoreInfo from its snake_case keys. Only getters exist, so instances are read after
 * deserialization rather than built in code.
 */
package com.fentezo.baselib.message.report;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 设备详细信息上报（dev_info_report）：型号、MAC 与软硬件版本
 */
public class DeviceInfoReportMsg extends BaseMsg {
    @Expose
    @SerializedName("device")
    private DeviceMoreInfo deviceMoreInfo;

    public DeviceMoreInfo getDeviceMoreInfo() {
        return deviceMoreInfo;
    }

    /**
     * Static nested class, so Gson can create it without an outer instance. A missing device_id
     * reads as 0 because the field is a primitive int.
     */
    public static class DeviceMoreInfo {
        @Expose
        @SerializedName("device_id")
        private int deviceId;
        @Expose
        @SerializedName("device_model")
        private String deviceModel;
        @Expose
        @SerializedName("device_mac")
        private String deviceMac;
        @Expose
        @SerializedName("soft_version")
        private String softVersion;
        @Expose
        @SerializedName("hard_version")
        private String hardVersion;

        public int getDeviceId() {
            return deviceId;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public String getDeviceMac() {
            return deviceMac;
        }

        public String getSoftVersion() {
            return softVersion;
        }

        public String getHardVersion() {
            return hardVersion;
        }
    }
}

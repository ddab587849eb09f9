/*
 * Holds the reply to an add-child-device request as Gson reads it. The message wraps one device
 * object under the JSON key device, and the nested AddRespDevice maps the snake_case keys of that
 * object onto camelCase fields. Every mapped field carries @Expose, which only has an effect when
 * Gson is built to exclude unexposed fields. The remaining members are plain accessors that
 * neither check nor copy values.
 */
package com.fentezo.baselib.functionmodule.device.message.resp;

import com.fentezo.baselib.functionmodule.device.messagebean.DeviceStatus;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 设备添加返回消息
 */

public class DevAddChildRespMsg extends BaseMsg {
    /**
     * Null after parsing if the reply has no device key, so callers should check it before use.
     */
    @Expose
    @SerializedName("device")
    private AddRespDevice respDevice;

    public AddRespDevice getRespDevice() {
        return respDevice;
    }

    public void setRespDevice(AddRespDevice respDevice) {
        this.respDevice = respDevice;
    }

    /**
     * Declared static so Gson can create it without an enclosing message. Because Gson then runs
     * the field initializers, roomId and parentId stay -1 when their keys are missing, while int
     * fields without initializers, such as deviceId, fall back to 0.
     */
    public static class AddRespDevice {
        /**
         * 设备编号
         */
        @Expose
        @SerializedName("device_id")
        private int deviceId;
        /**
         * 设备类型 :  A00A26   空调面板
         */
        @Expose
        @SerializedName("product_type")
        private String productType;
        /**
         * 设备属性 : 存储 ipadder，sim 等设备属性
         */
        @Expose
        @SerializedName("device_attr")
        private String deviceAttr;
        /**
         * 设备名称
         */
        @Expose
        @SerializedName("device_name")
        private String deviceName;
        /**
         * 房间编号
         */
        @Expose
        @SerializedName("room_id")
        private int roomId = -1;
        /**
         * 父节点 id  当为开关时，改值为接口面板的 id ,默认值为 -1 。当为接口面板时，此值为所在家庭的 noteID
         */
        @Expose
        @SerializedName("parent_id")
        private int parentId = -1;

        /**
         * 添加时间
         */
        @Expose
        @SerializedName("create_time")
        private String createTime;

        /**
         * 电视宝  ：当前选择的遥控器的编号
         * 空调  ： 外部设备，默认为 -1 ，设置指令时如果改值不等于 -1 ，则改指令下发给外部设备 ，否则，改指令下发给网关
         */
        @Expose
        @SerializedName("acoutside_id")
        private int outAcId;
        /**
         * 外部空调或者外部新风控制的网关 id
         */
        @Expose
        @SerializedName("acgateway_id")
        private int acExtId;
        /**
         * 设备状态 ： 查询设备列表时返回该参数，但是在其他消息中不返回，依据是否有改对象断定设备是否在线
         */
        @Expose
        @SerializedName("device_status")
        private DeviceStatus deviceStatus;

        /**
         * Kept as a raw Gson JsonArray rather than typed objects, so the caller must read each
         * element itself. It is null when control_device_list is absent from the reply.
         */
        @Expose
        @SerializedName("control_device_list")
        private JsonArray deviceIDBeans;


        public int getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public String getDeviceAttr() {
            return deviceAttr;
        }

        public void setDeviceAttr(String deviceAttr) {
            this.deviceAttr = deviceAttr;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getOutAcId() {
            return outAcId;
        }

        public void setOutAcId(int outAcId) {
            this.outAcId = outAcId;
        }

        public int getAcExtId() {
            return acExtId;
        }

        public void setAcExtId(int acExtId) {
            this.acExtId = acExtId;
        }

        public void setDeviceIDBeans(JsonArray deviceIDBeans) {
            this.deviceIDBeans = deviceIDBeans;
        }

        public DeviceStatus getDeviceStatus() {
            return deviceStatus;
        }

        public void setDeviceStatus(DeviceStatus deviceStatus) {
            this.deviceStatus = deviceStatus;
        }

        /**
         * Returns the stored array itself, so any change made through the returned reference also
         * changes this bean.
         */
        public JsonArray getDeviceIDBeans() {
            return deviceIDBeans;
        }
    }
}

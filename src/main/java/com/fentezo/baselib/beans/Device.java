/*
 * Carries one device record as received through the gateway JSON protocol, with wire keys given by
 * @SerializedName, and can be passed between Android components as a Parcelable. For Parcel
 * transport, the superclass state is written first, then every field in a fixed order that the
 * Parcel constructor reads back in the same order. The overrides in the SmartSupportDevice block
 * expose selected fields (product type, model, attribute, IR type id, name and id) under that
 * class's generic accessor names. Code that works on SmartSupportDevice can therefore read these
 * values without depending on Device.
 */
package com.fentezo.baselib.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentezo.baselib.smart.SmartSupportDevice;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 设备数据对象，网关协议中的 "device"，数据库表 DEVICE（主键为设备编号）
 */
public class Device extends SmartSupportDevice implements Parcelable {

    /**
     * Required by the Parcelable contract: the framework calls createFromParcel to rebuild a
     * Device and newArray to allocate typed arrays.
     */
    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    /**
     * 设备编号
     */
    @Expose
    @SerializedName("device_id")
    private int deviceId;
    /**
     * 设备名称
     */
    @Expose
    @SerializedName("device_name")
    private String deviceName;
    /**
     * 设备属性
     */
    @Expose
    @SerializedName("device_attr")
    private String deviceAttr;
    /**
     * 产品编号，接口面板的子设备与父设备相同
     */
    @Expose
    @SerializedName("product_id")
    private int productId;
    /**
     * 产品类型，如 "On/Off Light"
     */
    @Expose
    @SerializedName("product_type")
    private String productType;
    @Expose
    @SerializedName("product_name")
    private String productName;
    /**
     * Version strings are kept exactly as received; this class never compares or parses them.
     */
    @Expose
    @SerializedName("soft_version")
    private String softVersion;
    @Expose
    @SerializedName("hard_version")
    private String hardVersion;
    /**
     * Read through the getDeviceModel override below, which serves both the SmartSupportDevice
     * view and ordinary callers, so there is no separate plain getter.
     */
    @Expose
    @SerializedName("device_model")
    private String deviceModel;
    /**
     * The device's own MAC; gatewayMac below names the gateway the device belongs to.
     */
    @Expose
    @SerializedName("device_mac")
    private String deviceMac;
    /**
     * 所在网关
     */
    @Expose
    @SerializedName("gateway_mac")
    private String gatewayMac;
    /**
     * 绑定的报警设备编号
     */
    @Expose
    @SerializedName("bind_alarm")
    private int bindAlarmId;
    /**
     * 绑定的猫眼
     */
    @Expose
    @SerializedName("bind_cateye")
    private String bindCatEye;
    /**
     * 红外设备类型编号
     */
    @Expose
    @SerializedName("type_id")
    private String irDeviceId;
    /**
     * 房间编号，-1 表示不在任何房间
     */
    @Expose
    @SerializedName("room_id")
    private int roomId = -1;
    /**
     * Stored next to roomId, but nothing in this class keeps the two in step, so setting one does
     * not update the other.
     */
    @Expose
    @SerializedName("room_name")
    private String roomName;
    /**
     * nodeId, nodeType, endPoint, address, com and networkType are plain ints copied from the
     * protocol keys shown; when a key is absent, the value stays at the Java default of 0.
     */
    @Expose
    @SerializedName("node_id")
    private int nodeId;
    @Expose
    @SerializedName("node_type")
    private int nodeType;
    @Expose
    @SerializedName("end_point")
    private int endPoint;
    @Expose
    @SerializedName("address")
    private int address;
    @Expose
    @SerializedName("com")
    private int com;
    @Expose
    @SerializedName("network_type")
    private int networkType;
    /**
     * Kept as the raw JSON string; its format is not checked or parsed here.
     */
    @Expose
    @SerializedName("create_time")
    private String createTime;
    /**
     * 空调外机编号
     */
    @Expose
    @SerializedName("acoutside_id")
    private int acGWOutId;
    /**
     * 外部空调或新风控制的网关编号
     */
    @Expose
    @SerializedName("acgateway_id")
    private int acGwId;
    /**
     * 所绑定的智能面板编号
     */
    @Expose
    @SerializedName("smart_panel_id")
    private int smartPanelId;
    /**
     * 码库红外设备：设备类型（空调、电视...）、品牌及品牌码
     */
    @Expose
    @SerializedName("device_type_id")
    private int deviceTypeId;
    /**
     * Together with deviceTypeId and brandCode, this describes a code-library IR device; brandCode
     * is a string, while the other two are ints, defaulting to 0 when absent.
     */
    @Expose
    @SerializedName("brand_id")
    private int brandId;
    @Expose
    @SerializedName("brand_code")
    private String brandCode;
    /**
     * 新上报的设备为 1，编辑后为 0
     */
    @Expose
    @SerializedName("is_new")
    private int isNew;

    /**
     * Field initializers such as roomId = -1 run in this constructor. Gson calls a no-argument
     * constructor when one exists, so a JSON object without room_id leaves roomId at -1 rather
     * than 0.
     */
    public Device() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: first the superclass part through
     * super(in), then each field. A field added here must go in the same position in both methods,
     * otherwise every later value is read into the wrong field; for example, swapping brandId and
     * brandCode would read an int from the bytes of a string.
     */
    protected Device(Parcel in) {
        super(in);
        deviceId = in.readInt();
        deviceName = in.readString();
        deviceAttr = in.readString();
        productId = in.readInt();
        productType = in.readString();
        productName = in.readString();
        softVersion = in.readString();
        hardVersion = in.readString();
        deviceModel = in.readString();
        deviceMac = in.readString();
        gatewayMac = in.readString();
        bindAlarmId = in.readInt();
        bindCatEye = in.readString();
        irDeviceId = in.readString();
        // roomId comes back as written, so the value -1 for no room survives the round trip.
        roomId = in.readInt();
        roomName = in.readString();
        nodeId = in.readInt();
        nodeType = in.readInt();
        endPoint = in.readInt();
        address = in.readInt();
        com = in.readInt();
        networkType = in.readInt();
        createTime = in.readString();
        acGWOutId = in.readInt();
        acGwId = in.readInt();
        smartPanelId = in.readInt();
        deviceTypeId = in.readInt();
        brandId = in.readInt();
        brandCode = in.readString();
        isNew = in.readInt();
    }

    /**
     * The superclass writes first because the Parcel constructor's super(in) consumes that part
     * before it reads deviceId.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 顺序须与 Parcel 构造方法一致
        super.writeToParcel(dest, flags);
        dest.writeInt(deviceId);
        dest.writeString(deviceName);
        dest.writeString(deviceAttr);
        dest.writeInt(productId);
        dest.writeString(productType);
        dest.writeString(productName);
        dest.writeString(softVersion);
        dest.writeString(hardVersion);
        dest.writeString(deviceModel);
        dest.writeString(deviceMac);
        dest.writeString(gatewayMac);
        dest.writeInt(bindAlarmId);
        dest.writeString(bindCatEye);
        dest.writeString(irDeviceId);
        dest.writeInt(roomId);
        dest.writeString(roomName);
        dest.writeInt(nodeId);
        dest.writeInt(nodeType);
        dest.writeInt(endPoint);
        dest.writeInt(address);
        dest.writeInt(com);
        dest.writeInt(networkType);
        dest.writeString(createTime);
        dest.writeInt(acGWOutId);
        dest.writeInt(acGwId);
        dest.writeInt(smartPanelId);
        dest.writeInt(deviceTypeId);
        dest.writeInt(brandId);
        dest.writeString(brandCode);
        dest.writeInt(isNew);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors; every value written is an int or a string.
        return 0;
    }

    // ---- SmartSupportDevice ----

    @Override
    public String getDeviceProductType() {
        return productType;
    }

    @Override
    public String getDeviceModel() {
        return deviceModel;
    }

    /**
     * This override is the only read access to deviceAttr; setDeviceAttr is the matching writer.
     */
    @Override
    public String getDeviceAttr() {
        return deviceAttr;
    }

    /**
     * Returns irDeviceId, which is filled from the JSON key type_id; getIrDeviceId returns the
     * same value.
     */
    @Override
    public String getIrTypeId() {
        return irDeviceId;
    }

    /**
     * The display name is deviceName as it stands, with no fallback when it is null.
     */
    @Override
    public String getDisplayName() {
        return deviceName;
    }

    /**
     * The device number also serves as the identifier in the SmartSupportDevice view.
     */
    @Override
    public int getIdInSmartSupport() {
        return deviceId;
    }

    // ---- getters / setters ----

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceAttr(String deviceAttr) {
        this.deviceAttr = deviceAttr;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public String getHardVersion() {
        return hardVersion;
    }

    public void setHardVersion(String hardVersion) {
        this.hardVersion = hardVersion;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getGatewayMac() {
        return gatewayMac;
    }

    public void setGatewayMac(String gatewayMac) {
        this.gatewayMac = gatewayMac;
    }

    public int getBindAlarmId() {
        return bindAlarmId;
    }

    public void setBindAlarmId(int bindAlarmId) {
        this.bindAlarmId = bindAlarmId;
    }

    public String getBindCatEye() {
        return bindCatEye;
    }

    public void setBindCatEye(String bindCatEye) {
        this.bindCatEye = bindCatEye;
    }

    public String getIrDeviceId() {
        return irDeviceId;
    }

    public void setIrDeviceId(String irDeviceId) {
        this.irDeviceId = irDeviceId;
    }

    public int getRoomId() {
        return roomId;
    }

    /**
     * Pass -1 to mark the device as not in any room.
     */
    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public int getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(int endPoint) {
        this.endPoint = endPoint;
    }

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public int getCom() {
        return com;
    }

    public void setCom(int com) {
        this.com = com;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getAcGWOutId() {
        return acGWOutId;
    }

    public void setAcGWOutId(int acGWOutId) {
        this.acGWOutId = acGWOutId;
    }

    public int getAcGwId() {
        return acGwId;
    }

    public void setAcGwId(int acGwId) {
        this.acGwId = acGwId;
    }

    public int getSmartPanelId() {
        return smartPanelId;
    }

    public void setSmartPanelId(int smartPanelId) {
        this.smartPanelId = smartPanelId;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public int getIsNew() {
        return isNew;
    }

    /**
     * Any int is accepted; nothing restricts the value to 0 or 1.
     */
    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }
}

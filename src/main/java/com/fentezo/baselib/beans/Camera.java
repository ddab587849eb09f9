/*
 * Camera record that travels both as JSON, through Gson field names such as sn, devId and devName,
 * and between Android components as a `Parcelable`. Two cameras count as the same when their
 * connection type and `cameraUid` match. `hashCode` uses the same two fields, so the class can be
 * used in hash-based sets or as a map key.
 */
package com.fentezo.baselib.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 摄像头数据对象
 */
public class Camera implements Parcelable {
    public static final Creator<Camera> CREATOR = new Creator<Camera>() {
        @Override
        public Camera createFromParcel(Parcel in) {
            return new Camera(in);
        }

        @Override
        public Camera[] newArray(int size) {
            return new Camera[size];
        }
    };
    private Long autoId;
    @Expose

    @SerializedName("sn")
    private String gatewayMac; // 所在网关

    @Expose
    @SerializedName("devId")
    private String cameraUid; // 摄像头序列号

    @Expose
    @SerializedName("devName")
    private String cameraName; // 摄像头名称

    @Expose
    @SerializedName("devUsername")
    private String cameraAccount; // 摄像头account

    @Expose
    @SerializedName("devPwd")
    private String cameraPassword; // 摄像头密码

    @Expose
    @SerializedName("roomId")
    private int roomId = -1; // 摄像头所在房间

    @Expose
    @SerializedName("type")
    private int type = 1; // 摄像头连接类型

    private String roomName; // 房间名称

    private int saveInServer = 1;// 是否保存到服务器


    public Camera() {
    }

    /**
     * `roomName` is not a parameter here and stays null until `setRoomName` is called.
     */
    public Camera(Long autoId, String gatewayMac, String cameraUid, String cameraName, String cameraAccount, String cameraPassword, int roomId, int type, int saveInServer) {
        this.autoId = autoId;
        this.gatewayMac = gatewayMac;
        this.cameraUid = cameraUid;
        this.cameraName = cameraName;
        this.cameraAccount = cameraAccount;
        this.cameraPassword = cameraPassword;
        this.roomId = roomId;
        this.type = type;
        this.saveInServer = saveInServer;

    }

    protected Camera(Parcel in) {
        // Fields must be read in exactly the order `writeToParcel` writes them: a presence byte
        // and the optional `autoId`, five strings, three ints, then `roomName`. Reordering one
        // side alone shifts every later value.
        if (in.readByte() == 0) {
            autoId = null;
        } else {
            autoId = in.readLong();
        }
        gatewayMac = in.readString();
        cameraUid = in.readString();
        cameraName = in.readString();
        cameraAccount = in.readString();
        cameraPassword = in.readString();
        roomId = in.readInt();
        type = in.readInt();
        saveInServer = in.readInt();
        roomName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null `autoId` is written as the single byte 0. A value such as 5 is written as byte 1
        // followed by the long 5, which the parcel constructor reads back the same way.
        if (autoId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(autoId);
        }
        dest.writeString(gatewayMac);
        dest.writeString(cameraUid);
        dest.writeString(cameraName);
        dest.writeString(cameraAccount);
        dest.writeString(cameraPassword);
        dest.writeInt(roomId);
        dest.writeInt(type);
        dest.writeInt(saveInServer);
        dest.writeString(roomName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Camera) {
            Camera camera = (Camera) obj;
            // Name, gateway, account, password and room are ignored, so two cameras of type 1 that
            // both have a null `cameraUid` are equal.
            return camera.getType() == this.type
                    && (this.cameraUid == null ? camera.getCameraUid() == null : this.cameraUid.equals(camera.getCameraUid()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as `equals`; for example, type 1 with a null `cameraUid`
        // hashes to 31.
        return 31 * type + (cameraUid == null ? 0 : cameraUid.hashCode());
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public String getGatewayMac() {
        return gatewayMac;
    }

    public void setGatewayMac(String gatewayMac) {
        this.gatewayMac = gatewayMac;
    }

    public String getCameraUid() {
        return cameraUid;
    }

    public void setCameraUid(String cameraUid) {
        this.cameraUid = cameraUid;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getCameraAccount() {
        return cameraAccount;
    }

    public void setCameraAccount(String cameraAccount) {
        this.cameraAccount = cameraAccount;
    }

    public String getCameraPassword() {
        return cameraPassword;
    }

    public void setCameraPassword(String cameraPassword) {
        this.cameraPassword = cameraPassword;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSaveInServer() {
        return saveInServer;
    }

    public void setSaveInServer(int saveInServer) {
        this.saveInServer = saveInServer;
    }


}

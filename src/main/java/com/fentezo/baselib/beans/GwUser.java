/*
 * Describes one user of a gateway: a phone number, a privilege level and, for users added by
 * scanning, the number of the device used. It is read from JSON through the @SerializedName keys
 * and can be passed between Android components as a Parcelable.
 */
package com.fentezo.baselib.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 网关用户
 */
public class GwUser implements Parcelable {

    /**
     * Parcelable factory the framework uses to rebuild GwUser objects and allocate typed arrays.
     */
    public static final Creator<GwUser> CREATOR = new Creator<GwUser>() {
        @Override
        public GwUser createFromParcel(Parcel in) {
            return new GwUser(in);
        }

        @Override
        public GwUser[] newArray(int size) {
            return new GwUser[size];
        }
    };

    /**
     * 用户手机号
     */
    @Expose
    @SerializedName("user_phone")
    private String userPhone;

    /**
     * 0 管理员，1 普通用户
     */
    @Expose
    @SerializedName("privilege")
    private int privilege;

    /**
     * 设备用户（扫码添加）的设备号
     */
    @Expose
    @SerializedName("device_id")
    private String deviceId;

    public GwUser() {
    }

    /**
     * Reads userPhone, privilege and deviceId in the same order writeToParcel writes them;
     * changing one method without the other puts values into the wrong fields.
     */
    protected GwUser(Parcel in) {
        userPhone = in.readString();
        privilege = in.readInt();
        deviceId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userPhone);
        dest.writeInt(privilege);
        dest.writeString(deviceId);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public int getPrivilege() {
        return privilege;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * deviceId is a String here, unlike the int device number in Device.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}

/*
 * Parcelable holder for a scanned QR payload; the fields have getters only, and the no-argument
 * constructor leaves them at 0, null and 0. CREATOR and the parcel constructor rebuild an instance
 * from the exact field order writeToParcel uses.
 */
package com.dorvivo.home.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页扫码得到的二维码内容（JSON）。action：1、2 设备，3 添加用户；userName 为要添加的用户（设备号），
 * currentTime 为生成二维码的时间（毫秒），两分钟内有效。
 */
public class QrBean implements Parcelable {

    private int action;
    private String userName;
    private long currentTime;

    public static final Creator<QrBean> CREATOR = new Creator<QrBean>() {
        @Override
        public QrBean createFromParcel(Parcel in) {
            return new QrBean(in);
        }

        @Override
        public QrBean[] newArray(int size) {
            return new QrBean[size];
        }
    };

    public QrBean() {
    }

    protected QrBean(Parcel in) {
        // Read order must match writeToParcel (int, string, long); changing one side alone puts
        // wrong values into the fields.
        action = in.readInt();
        userName = in.readString();
        currentTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(action);
        dest.writeString(userName);
        dest.writeLong(currentTime);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public int getAction() {
        return action;
    }

    public String getUserName() {
        return userName;
    }

    public long getCurrentTime() {
        return currentTime;
    }
}

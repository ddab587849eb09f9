/*
 * Security zone record read from JSON, with its sensors nested under sensors, and passed between
 * Android components as a Parcelable. The parcel carries only zoneId, zoneName, delay and
 * onDefence, in that order. The parcel constructor reads them back in the same order, so the two
 * must change together.
 */
package com.fentezo.baselib.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 防区（1 在家，2 外出，3 睡眠，4 一键撤防），数据库表 ZONE（主键为防区编号）。
 * 同一时刻只有一个防区布防。防区传感器另存于 ZONE_SENSOR
 */
public class Zone implements Parcelable {

    public static final Creator<Zone> CREATOR = new Creator<Zone>() {
        @Override
        public Zone createFromParcel(Parcel in) {
            return new Zone(in);
        }

        @Override
        public Zone[] newArray(int size) {
            return new Zone[size];
        }
    };

    @Expose
    @SerializedName("zone_id")
    private int zoneId;

    @Expose
    @SerializedName("zone_name")
    private String zoneName;

    /**
     * 布防延时，秒
     */
    @Expose
    @SerializedName("delay")
    private int delay;

    /**
     * 是否为当前布防的防区
     */
    @Expose
    @SerializedName("on_defence")
    private boolean onDefence;

    @Expose
    @SerializedName("sensors")
    private List<ZoneSensor> zoneSensorList;

    public Zone() {
    }

    protected Zone(Parcel in) {
        // 传感器列表不随 Parcel 传递
        zoneId = in.readInt();
        zoneName = in.readString();
        delay = in.readInt();
        // onDefence travels as a byte, and any non-zero byte reads back as true.
        onDefence = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(zoneId);
        dest.writeString(zoneName);
        dest.writeInt(delay);
        // Writes 1 or 0, which the parcel constructor turns back into true or false.
        dest.writeByte((byte) (onDefence ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public boolean isOnDefence() {
        return onDefence;
    }

    /**
     * Only sets this object's flag. Keeping just one zone armed at a time, as the class comment
     * requires, is left to the caller.
     */
    public void setOnDefence(boolean onDefence) {
        this.onDefence = onDefence;
    }

    public List<ZoneSensor> getZoneSensorList() {
        return zoneSensorList;
    }

    public void setZoneSensorList(List<ZoneSensor> zoneSensorList) {
        this.zoneSensorList = zoneSensorList;
    }
}

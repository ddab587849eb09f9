/*
 * Holds one time window during which a linkage is active. It is read from JSON through the exposed
 * fields and passed between Android components as a Parcelable. The parcel constructor and
 * writeToParcel must use the same field order: a presence byte, autoId, linkageId, type, the four
 * date and time strings, then repeat. Changing one side without the other shifts every later field
 * and corrupts the rebuilt object.
 */
package com.fentezo.baselib.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 联动的有效时间段，数据库表 LINKAGE_TIMER（自增主键，每个联动一条）
 */
public class LinkageTimer implements Parcelable {

    /**
     * Android rebuilds instances from a Parcel through this object, and Parcelable requires a
     * public static field with this exact name.
     */
    public static final Creator<LinkageTimer> CREATOR = new Creator<LinkageTimer>() {
        @Override
        public LinkageTimer createFromParcel(Parcel in) {
            return new LinkageTimer(in);
        }

        @Override
        public LinkageTimer[] newArray(int size) {
            return new LinkageTimer[size];
        }
    };

    private Long autoId;

    @Expose
    @SerializedName("linkage_id")
    private int linkageId;

    /**
     * 0 单次（起止日期 + 时间），1 每周重复（repeat + 起止时间）
     */
    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("start_date")
    private String startDate;

    @Expose
    @SerializedName("start_time")
    private String startTime;

    @Expose
    @SerializedName("end_date")
    private String endDate;

    @Expose
    @SerializedName("end_time")
    private String endTime;

    /**
     * 重复位：1 为周日，2~64 依次为周一至周六
     */
    @Expose
    @SerializedName("repeat")
    private int repeat;

    public LinkageTimer() {
    }

    protected LinkageTimer(Parcel in) {
        // Parcel has no nullable long, so a flag byte comes first: 0 means autoId is null, and any
        // other value means a long follows.
        if (in.readByte() == 0) {
            autoId = null;
        } else {
            autoId = in.readLong();
        }
        linkageId = in.readInt();
        type = in.readInt();
        startDate = in.readString();
        startTime = in.readString();
        endDate = in.readString();
        endTime = in.readString();
        repeat = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the constructor: 0 alone for null, or 1 followed by the value, so both sides
        // stay in step.
        if (autoId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(autoId);
        }
        dest.writeInt(linkageId);
        dest.writeInt(type);
        dest.writeString(startDate);
        dest.writeString(startTime);
        dest.writeString(endDate);
        dest.writeString(endTime);
        dest.writeInt(repeat);
    }

    /**
     * Nothing written here is a file descriptor, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public int getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(int linkageId) {
        this.linkageId = linkageId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }
}

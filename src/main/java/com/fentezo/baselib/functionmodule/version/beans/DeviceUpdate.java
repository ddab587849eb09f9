/*
 * Carries a device id and an update state as a Parcelable that Android components can pass to each
 * other, and orders instances by update state. The Parcel constructor reads the two ints back in
 * the same order writeToParcel writes them.
 */
package com.fentezo.baselib.functionmodule.version.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceUpdate implements Parcelable, Comparable<DeviceUpdate> {
    private int device_id;
    private int update_state;

    public DeviceUpdate() {
    }


    public void setDevice_id(int id) {
        this.device_id = id;
    }

    public int getDevice_id() {
        return device_id;
    }

    public void setUpdate_state(int update_state) {
        this.update_state = update_state;
    }

    public int getUpdate_state() {
        return update_state;
    }


    /**
     * Zero tells the platform that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.device_id);
        dest.writeInt(this.update_state);
    }

    /**
     * Reads device_id before update_state, matching writeToParcel. Changing either order alone
     * would swap the two values on arrival.
     */
    protected DeviceUpdate(Parcel in) {
        this.device_id = in.readInt();
        this.update_state = in.readInt();
    }

    @Override
    public int compareTo(DeviceUpdate update) {
        // Sorts in ascending state order. For example, a state of 1 compared with 3 returns -2, so
        // the lower state sorts first, and equal states return 0.
        return this.update_state - update.getUpdate_state();
    }

    /**
     * Lets the platform rebuild instances from a Parcel through the protected constructor, and
     * build typed arrays of them.
     */
    public static final Creator<DeviceUpdate> CREATOR = new Creator<DeviceUpdate>() {
        @Override
        public DeviceUpdate createFromParcel(Parcel source) {
            return new DeviceUpdate(source);
        }

        @Override
        public DeviceUpdate[] newArray(int size) {
            return new DeviceUpdate[size];
        }
    };
}

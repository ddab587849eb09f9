/*
 * Carries a gateway serial number between Android components through Parcelable. writeToParcel
 * writes the one serial string, the protected constructor reads it back, and CREATOR builds
 * instances and arrays from a Parcel for the platform.
 */
package com.dorvivo.smart_community.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ZN_Gateway implements Parcelable {
    /***
     * gateway sn
     ***/
    public String sn;


    public static final Parcelable.Creator<ZN_Gateway> CREATOR = new Parcelable.Creator<ZN_Gateway>() {
        @Override
        public ZN_Gateway createFromParcel(Parcel source) {
            return new ZN_Gateway(source);
        }

        @Override
        public ZN_Gateway[] newArray(int size) {
            return new ZN_Gateway[size];
        }
    };

    protected ZN_Gateway(Parcel in) {
        // Fields must be read in the same order that writeToParcel writes them, or they are
        // restored into the wrong fields.
        this.sn = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sn);
    }
}

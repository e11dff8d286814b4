package com.meituan.android.common.locate.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the maker's locate SDK: an area of interest that holds a location. */
public class AOI implements Parcelable {
    public long id = -1;
    public String name = "";
    public String location = "";
    public String type = "";
    public double distance;

    public AOI() {
    }

    protected AOI(Parcel in) {
        id = in.readLong();
        name = in.readString();
        location = in.readString();
        type = in.readString();
        distance = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(location);
        dest.writeString(type);
        dest.writeDouble(distance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AOI> CREATOR = new Creator<AOI>() {
        @Override
        public AOI createFromParcel(Parcel in) {
            return new AOI(in);
        }

        @Override
        public AOI[] newArray(int size) {
            return new AOI[size];
        }
    };
}

package com.meituan.android.common.locate.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the maker's locate SDK: a point of interest near a location. */
public class POI implements Parcelable {
    public long id = -1;
    public String name = "";
    public double score;
    public double weight;
    public String build = "";
    public String aoi = "";
    public String buildingId;
    public String aoiId;
    public String idType = "";
    public String mallType = "";
    public int floor = -1000;
    public String type = "";
    public String location = "";
    public String pId = "";
    public String pDpId = "";
    public String pName = "";
    public String pMtId = "";
    public String pNewTypeName = "";

    public POI() {
    }

    protected POI(Parcel in) {
        id = in.readLong();
        name = in.readString();
        score = in.readDouble();
        weight = in.readDouble();
        build = in.readString();
        aoi = in.readString();
        buildingId = in.readString();
        aoiId = in.readString();
        idType = in.readString();
        mallType = in.readString();
        floor = in.readInt();
        type = in.readString();
        location = in.readString();
        pId = in.readString();
        pDpId = in.readString();
        pName = in.readString();
        pMtId = in.readString();
        pNewTypeName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeDouble(score);
        dest.writeDouble(weight);
        dest.writeString(build);
        dest.writeString(aoi);
        dest.writeString(buildingId);
        dest.writeString(aoiId);
        dest.writeString(idType);
        dest.writeString(mallType);
        dest.writeInt(floor);
        dest.writeString(type);
        dest.writeString(location);
        dest.writeString(pId);
        dest.writeString(pDpId);
        dest.writeString(pName);
        dest.writeString(pMtId);
        dest.writeString(pNewTypeName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<POI> CREATOR = new Creator<POI>() {
        @Override
        public POI createFromParcel(Parcel in) {
            return new POI(in);
        }

        @Override
        public POI[] newArray(int size) {
            return new POI[size];
        }
    };
}

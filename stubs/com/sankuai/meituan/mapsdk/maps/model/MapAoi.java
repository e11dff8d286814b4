/** Stand-in for the maker's map SDK MapAoi: an area of interest the user tapped on the map: its name and position (the engine that finds it is not here). */
package com.sankuai.meituan.mapsdk.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MapAoi implements Parcelable {
    public final String name;
    public final LatLng position;

    public MapAoi(String name, LatLng position) {
        this.name = name;
        this.position = position;
    }

    protected MapAoi(Parcel in) {
        this(in.readString(), in.<LatLng>readParcelable(LatLng.class.getClassLoader()));
    }

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(position, flags);
    }

    public static final Creator<MapAoi> CREATOR = new Creator<MapAoi>() {
        @Override
        public MapAoi createFromParcel(Parcel source) {
            return new MapAoi(source);
        }

        @Override
        public MapAoi[] newArray(int size) {
            return new MapAoi[size];
        }
    };
}

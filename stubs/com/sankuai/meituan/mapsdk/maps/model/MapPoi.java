/** Stand-in for the maker's map SDK MapPoi: a point of interest the user tapped on the map: its name and position (the engine that finds it is not here). */
package com.sankuai.meituan.mapsdk.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MapPoi implements Parcelable {
    public final String name;
    public final LatLng position;

    public MapPoi(String name, LatLng position) {
        this.name = name;
        this.position = position;
    }

    protected MapPoi(Parcel in) {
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

    public static final Creator<MapPoi> CREATOR = new Creator<MapPoi>() {
        @Override
        public MapPoi createFromParcel(Parcel source) {
            return new MapPoi(source);
        }

        @Override
        public MapPoi[] newArray(int size) {
            return new MapPoi[size];
        }
    };
}

/*
 * Parcelable holder for a chosen POI's id and name. ClickDispatcher fills it in and stores it on
 * the publishing activity.
 */
package com.fenrevik.aiyum.page.publish;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class SelectedPoiInfo implements Parcelable {
    // 选中的 poi 信息
    public String poiId;

    public String poiName;

    public SelectedPoiInfo() {}

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read the fields back in this same order, id then name, or
        // the two values swap.
        dest.writeString(poiId);
        dest.writeString(poiName);
    }

    @Override
    public final int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public SelectedPoiInfo(@NonNull String poiId, @NonNull String poiName) {
        this.poiId = poiId;
        this.poiName = poiName;
    }

    public SelectedPoiInfo(Parcel in) {
        this.poiId = in.readString();
        this.poiName = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel, and to size arrays of them.
     */
    public static final Creator<SelectedPoiInfo> CREATOR = new Creator<SelectedPoiInfo>() {
        @Override
        public SelectedPoiInfo createFromParcel(Parcel source) {
            return new SelectedPoiInfo(source);
        }

        @Override
        public SelectedPoiInfo[] newArray(int size) {
            return new SelectedPoiInfo[size];
        }
    };
}

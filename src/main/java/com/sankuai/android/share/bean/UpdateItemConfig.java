/*
 * Parcelable carrier of one int and three strings, so an instance can travel inside an Intent or
 * Bundle; only buType and params have getters.
 */
package com.sankuai.android.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateItemConfig implements Parcelable {
    /**
     * Android looks up the static CREATOR field by name to rebuild instances; it hands each Parcel
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<UpdateItemConfig> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public final UpdateItemConfig createFromParcel(Parcel parcel) {
            return new UpdateItemConfig(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final UpdateItemConfig[] newArray(int size) {
            return new UpdateItemConfig[size];
        }
    };
    private String buType;
    private String extraInfo;
    private String params;
    private int updateInfo;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    public final String getBuType() {
        return this.buType;
    }

    public final String getParams() {
        return this.params;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.updateInfo);
        parcel.writeString(this.buType);
        parcel.writeString(this.params);
        parcel.writeString(this.extraInfo);
    }

    public UpdateItemConfig() {
    }

    public UpdateItemConfig(Parcel parcel) {
        this.updateInfo = parcel.readInt();
        this.buType = parcel.readString();
        this.params = parcel.readString();
        this.extraInfo = parcel.readString();
    }
}

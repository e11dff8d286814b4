/*
 * Pairs a PoiLocationDTO with latitude and longitude strings and makes the pair Parcelable by
 * writing the location as a nested parcelable followed by the two strings.
 */
package com.fenrevik.aiyum.data.addrestaurant

import android.os.Parcel
import android.os.Parcelable

data class PoiLocationWithCoordinate(
    val poiLocation: PoiLocationDTO,
    val poiLat:String,
    val poiLng:String
): Parcelable {
    /**
     * Reads in the same order writeToParcel writes; a missing location becomes an empty
     * PoiLocationDTO and null strings become "".
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(PoiLocationDTO::class.java.classLoader) ?: PoiLocationDTO(),
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(poiLocation, flags)
        parcel.writeString(poiLat)
        parcel.writeString(poiLng)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PoiLocationWithCoordinate> {
        override fun createFromParcel(parcel: Parcel): PoiLocationWithCoordinate {
            return PoiLocationWithCoordinate(parcel)
        }

        override fun newArray(size: Int): Array<PoiLocationWithCoordinate?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Makes an address string Parcelable; CREATOR rebuilds instances through the Parcel constructor,
 * which reads back what writeToParcel wrote.
 */
package com.fenrevik.aiyum.data.addrestaurant

import android.os.Parcel
import android.os.Parcelable

data class PoiLocationDTO(
    var address: String? = ""
) : Parcelable {
    /**
     * A null read becomes an empty string, so a parceled null address comes back as "".
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: ""
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PoiLocationDTO> {
        override fun createFromParcel(parcel: Parcel): PoiLocationDTO {
            return PoiLocationDTO(parcel)
        }

        override fun newArray(size: Int): Array<PoiLocationDTO?> {
            return arrayOfNulls(size)
        }
    }
}

package com.meituan.android.common.locate.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the maker's locate SDK: a reverse-geocoded address. */
public class MTAddress implements Parcelable {
    public String country;
    public String province;
    public String city;
    public String district;
    public String detail;
    public String addressId;
    public String adCode;
    public String typeName;
    public String township;
    public String road;
    public String streetNumber;
    public String street;
    public String cityCode;
    public String aoiName;
    public String poiName;

    public MTAddress(String country, String province, String city, String district, String detail,
                     String addressId, String adCode, String typeName, String township) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.detail = detail;
        this.addressId = addressId;
        this.adCode = adCode;
        this.typeName = typeName;
        this.township = township;
    }

    private static final int FIELDS = 15;

    private String[] values() {
        return new String[]{country, province, city, district, detail, addressId, adCode, typeName, township,
                road, streetNumber, street, cityCode, aoiName, poiName};
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(values());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MTAddress> CREATOR = new Creator<MTAddress>() {
        @Override
        public MTAddress createFromParcel(Parcel in) {
            String[] v = new String[FIELDS];
            in.readStringArray(v);
            MTAddress address = new MTAddress(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8]);
            address.road = v[9];
            address.streetNumber = v[10];
            address.street = v[11];
            address.cityCode = v[12];
            address.aoiName = v[13];
            address.poiName = v[14];
            return address;
        }

        @Override
        public MTAddress[] newArray(int size) {
            return new MTAddress[size];
        }
    };
}

package com.meituan.android.common.locate.model;

/** Stand-in for the maker's locate SDK: a reverse-geocoded address. */
public class MTAddress {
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
}

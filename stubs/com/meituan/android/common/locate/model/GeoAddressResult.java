package com.meituan.android.common.locate.model;

/** Stand-in for the maker's locate SDK: the address parts one system geocoder lookup found, and whether it found any. */
public final class GeoAddressResult {
    public String country;
    public String province;
    public String city;
    public String district;
    public String detail;
    public String address;
    public volatile boolean geocoded;
}

package com.meituan.android.common.locate.model;

/** Stand-in for the maker's locate SDK: the service city of a location. */
public class OpenCity {
    public long cityId = -1;
    public String cityName;
}

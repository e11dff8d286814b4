package com.meituan.android.common.locate.model;

/** Stand-in for the maker's locate SDK: the service city of a location. */
public class OpenCity {
    public long cityId = -1;
    public String cityName;
    public long dpId;
    public long originCityId;
    public long frontAreaId;
    public String frontAreaName;
    public String pinyin;
    public long districtId;
    public String dpName;
    public String dpPinyin;
    public long dpDistrictId;
    public String mtLevel;
}

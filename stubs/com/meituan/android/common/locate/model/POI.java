package com.meituan.android.common.locate.model;

/** Stand-in for the maker's locate SDK: a point of interest near a location. */
public class POI {
    public long id = -1;
    public String name = "";
    public double score;
    public double weight;
    public String build = "";
    public String aoi = "";
    public String buildingId;
    public String aoiId;
}

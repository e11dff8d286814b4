package com.meituan.android.common.locate.model;

/** Stand-in for the maker's locate SDK: one located point kept for fusion and reports; id is its fix time in ms. */
public class LocatePoint {
    public long id;
    public double latitude;
    public double longitude;
    public float accuracy;
    public double altitude;
    /** The kind of point. */
    public String type;
    /** Where it came from: gps, network, gears. */
    public String source;
    public String session;
    public float speed;
    public String fdId;
    public String poi;
}

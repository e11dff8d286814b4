package com.meituan.android.common.locate.model;

/** Stand-in for the maker's locate SDK: an area of interest that holds a location. */
public class AOI {
    public long id = -1;
    public String name = "";
}

package com.meituan.android.common.locate.model;

/** Stand-in for the maker's locate SDK: one located point, numbered in the order it was got. */
public class LocatePoint {
    public long id;
}

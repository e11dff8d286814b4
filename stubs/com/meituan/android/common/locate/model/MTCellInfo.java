package com.meituan.android.common.locate.model;

/** Stand-in for the maker's locate SDK cell record: the radio type and the ids of one cell tower. */
public class MTCellInfo {
    public String radio_type = "";
    public long lac;
    public long cid;
    public long bid;
    public long sid;
    public long nid;
    public long tac;
    public long ci;
    public long nci;
    public int rssi;
}

/** Stand-in for the maker's canvas file API stats of one file. */
package com.meituan.android.mtc.api.file.payload.entity;

public class StatRspData {
    public long lastAccessedTime;
    public long lastModifiedTime;
    public long size;
    public int mode;
    /** 0 directory, 1 file. */
    public int type;
}
